/*
 * Works only through the DeviceListActivity it is built with, changing that activity's new-devices
 * list, progress spinner and title in response to the scan broadcasts it receives.
 */
package com.calrarex.emulator;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.calrarex.fc.aso.R;

/**
 * Adds each found device that is not paired to the new-devices list, and ends the scan's title
 * when discovery finishes.
 */
class DeviceDiscoveryReceiver extends BroadcastReceiver
{
    DeviceDiscoveryReceiver(DeviceListActivity devicelistactivity)
    {
        owner = devicelistactivity;
    }

    public void onReceive(Context context, Intent intent)
    {
        String action = intent.getAction();
        if (BluetoothDevice.ACTION_FOUND.equals(action)) {
            BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
            // A null extra is skipped, and so is a device already bonded; each other one becomes a
            // row of its name and address on two lines.
            if (device != null && device.getBondState() != BluetoothDevice.BOND_BONDED)
                owner.newDevicesAdapter.add(device.getName() + "\n" + device.getAddress());
        } else if (BluetoothAdapter.ACTION_DISCOVERY_FINISHED.equals(action)) {
            owner.setProgressBarIndeterminateVisibility(false);
            owner.setTitle(R.string.select_device);
            // When the scan found no unpaired device, a single row with the none_found text is
            // added so the list does not stay empty.
            if (owner.newDevicesAdapter.getCount() == 0)
                owner.newDevicesAdapter.add(owner.getResources().getText(R.string.none_found).toString());
        }
    }

    final DeviceListActivity owner;
}
