package com.calrarex.compat;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.pm.PackageManager;

/**
 * Whether this device can use Bluetooth. Only called through FeatureGate on SDK 5 and later.
 */
class DeviceFeatures {

    static boolean isSupported() {
        return BluetoothAdapter.getDefaultAdapter() != null;
    }

    static boolean isSupported(Context context) {
        return context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH)
                && isSupported();
    }
}
