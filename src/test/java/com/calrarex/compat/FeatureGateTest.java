/*
 * Checks that FeatureGate reports Bluetooth only when the package manager lists the Bluetooth
 * feature and a default adapter exists, switching off each condition in turn.
 */
package com.calrarex.compat;

import static android.content.pm.PackageManager.FEATURE_BLUETOOTH;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBluetoothAdapter;

@RunWith(RobolectricTestRunner.class)
public class FeatureGateTest {
    @Test
    public void bluetoothNeedsFeatureAndAdapter() {
        Context c = RuntimeEnvironment.getApplication();
        shadowOf(c.getPackageManager()).setSystemFeature(FEATURE_BLUETOOTH, true);
        assertTrue(FeatureGate.isSupported(c));
        // With the feature still on, taking away the adapter alone makes the answer false.
        ShadowBluetoothAdapter.setIsBluetoothSupported(false);
        assertFalse(FeatureGate.isSupported(c));
        // With the adapter back and the feature off, the answer is false again, so neither
        // condition is enough alone.
        ShadowBluetoothAdapter.setIsBluetoothSupported(true);
        shadowOf(c.getPackageManager()).setSystemFeature(FEATURE_BLUETOOTH, false);
        assertFalse(FeatureGate.isSupported(c));
    }
}
