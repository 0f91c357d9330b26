/*
 * Turns device-count callbacks into a toast and a connection flag for the BluetoothHost's
 * listener. Each call compares the new count with host.lastCount and then stores it, so a toast
 * shows only when the count changes.
 */
package com.calrarex.emulator;

import android.widget.Toast;

import com.app.lib.bluetooth.DeviceObserver;
import com.gamepad.sdk.input.keymap.KeyMapSettings;
import com.calrarex.fc.aso.R;

import java.util.List;

class ConnectionListener extends DeviceObserver {
    final BluetoothHost host;

    ConnectionListener(BluetoothHost bluetoothHost) {
        this.host = bluetoothHost;
    }

    @Override
    public void onDevicesChanged(int numDevices, List connectedDevices) {
        if (this.host.lastCount != numDevices) {
            if (this.host.lastCount < numDevices) {
                Toast.makeText(this.host.context, R.string.bluetooth_conn, Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(this.host.context, R.string.bluetooth_disconn, Toast.LENGTH_SHORT).show();
            }
        }
        this.host.lastCount = numDevices;
        // The flag comes from the KeyMapSettings boolean, but zero devices always forces it to
        // false.
        boolean connected = KeyMapSettings.getBoolean(0, new Boolean[0]);
        if (numDevices < 1) {
            connected = false;
        }
        if (this.host.listener != null) {
            this.host.listener.onConnectionChanged(connected);
        }
    }
}
