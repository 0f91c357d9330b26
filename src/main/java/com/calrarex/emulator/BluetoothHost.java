package com.calrarex.emulator;

import android.content.Context;

import com.app.lib.bluetooth.BluetoothProxy;

/**
 * Watches the Bluetooth input-device profile for gamepads and tells the listener when one comes
 * or goes (through ConnectionListener).
 */
class BluetoothHost {
    /** The hidden BluetoothProfile.INPUT_DEVICE (HID host) profile. */
    static final int INPUT_DEVICE = 4;

    final Context context;
    final InputListener listener;
    int lastCount = 0;
    private final BluetoothProxy proxy = new BluetoothProxy();

    BluetoothHost(Context context, InputListener listener) {
        this.context = context;
        this.listener = listener;
        proxy.addObserver(new ConnectionListener(this));
        proxy.establish(context, INPUT_DEVICE);
    }

    void close() {
        proxy.close();
    }
}
