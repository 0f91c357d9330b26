package com.calrarex.compat;

import android.content.Context;
import android.os.Build;

public class FeatureGate {

    /**
     * Build.VERSION.SDK is a string, parsed once at class load; a non-numeric value fails class
     * initialization.
     */
    static final int SDK_LEVEL = Integer.parseInt( Build.VERSION.SDK );

    public static boolean isSupported() {
        // Conditionally execute feature-gated code on SDK 5+
        return (SDK_LEVEL >= Build.VERSION_CODES.ECLAIR) ? DeviceFeatures.isSupported() : false;
    }

    public static boolean isSupported(Context context) {
        // Conditionally execute feature-gated code on SDK 5+
        return (SDK_LEVEL >= Build.VERSION_CODES.ECLAIR) ? DeviceFeatures.isSupported(context) : false;
    }
}
