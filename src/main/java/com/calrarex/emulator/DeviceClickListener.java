/*
 * Handles a tap in either device list: it takes the Bluetooth address from the end of the tapped
 * row, stops discovery, and finishes the owning activity with that address as its OK result.
 */
package com.calrarex.emulator;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

class DeviceClickListener
        implements android.widget.AdapterView.OnItemClickListener
{
    DeviceClickListener(DeviceListActivity devicelistactivity)
    {
        owner = devicelistactivity;
    }

    public void onItemClick(AdapterView parent, View view, int position, long id)
    {
        String entry = ((TextView) view).getText().toString();
        // A message shown in place of devices has no address line and picks nothing.
        if (entry.indexOf('\n') < 0)
            return;
        owner.bluetoothAdapter.cancelDiscovery();
        // A Bluetooth address is six two-digit hex pairs and five colons, so 17 characters, which
        // lets the tail be taken whatever the name contains.
        String address = entry.substring(entry.length() - 17);
        Intent intent = new Intent();
        intent.putExtra(DeviceListActivity.EXTRA_DEVICE_ADDRESS, address);
        owner.setResult(Activity.RESULT_OK, intent);
        owner.finish();
    }

    final DeviceListActivity owner;
}
