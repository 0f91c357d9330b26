/*
 * Lets the user pick a Bluetooth device and returns its address to the caller. onCreate lists
 * bonded devices as "name\naddress" rows, attaches one click listener to both lists and registers
 * one receiver for device-found and discovery-finished broadcasts, while doDiscovery starts a
 * scan. A tap reaches DeviceClickListener, which sets the OK result and finishes the activity;
 * onDestroy stops any scan and unregisters the receiver.
 */
package com.calrarex.emulator;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;

import com.calrarex.fc.aso.R;

import java.util.Iterator;
import java.util.Set;

public class DeviceListActivity
        extends Activity
{

    /**
     * Built at construction, before onCreate, so both lists share one listener and both
     * registrations share one receiver.
     */
    public DeviceListActivity()
    {
        deviceClickListener = new DeviceClickListener(this);
        discoveryReceiver = new DeviceDiscoveryReceiver(this);
    }

    final void doDiscovery()
    {
        setProgressBarIndeterminateVisibility(true);
        setTitle(R.string.scanning);
        findViewById(R.id.title_new_devices).setVisibility(View.VISIBLE);
        // A scan already running is cancelled first, so each call starts a fresh one.
        if (bluetoothAdapter.isDiscovering())
            bluetoothAdapter.cancelDiscovery();
        bluetoothAdapter.startDiscovery();
    }

    protected void onCreate(Bundle bundle)
    {
        super.onCreate(bundle);
        requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
        setContentView(R.layout.device_list);
        // Set before any pick, so leaving without tapping a device returns RESULT_CANCELED.
        setResult(RESULT_CANCELED);
        Button button = (Button) findViewById(R.id.button_scan);
        button.setOnClickListener(new ScanButtonListener(this));
        pairedDevicesAdapter = new ArrayAdapter(this, R.layout.device_name);
        newDevicesAdapter = new ArrayAdapter(this, R.layout.device_name);
        ListView pairedList = (ListView) findViewById(R.id.paired_devices);
        pairedList.setAdapter(pairedDevicesAdapter);
        pairedList.setOnItemClickListener(deviceClickListener);
        ListView newList = (ListView) findViewById(R.id.new_devices);
        newList.setAdapter(newDevicesAdapter);
        newList.setOnItemClickListener(deviceClickListener);
        IntentFilter intentfilter = new IntentFilter("android.bluetooth.device.action.FOUND");
        // The same receiver is registered for both actions, and the single unregisterReceiver in
        // onDestroy removes both registrations.
        registerReceiver(discoveryReceiver, intentfilter);
        intentfilter = new IntentFilter("android.bluetooth.adapter.action.DISCOVERY_FINISHED");
        registerReceiver(discoveryReceiver, intentfilter);
        bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        Set set = bluetoothAdapter.getBondedDevices();
        if (set.size() > 0) {
            findViewById(R.id.title_paired_devices).setVisibility(View.VISIBLE);
            for (Iterator iterator = set.iterator(); iterator.hasNext();) {
                BluetoothDevice bluetoothdevice = (BluetoothDevice) iterator.next();
                // DeviceClickListener reads the address from this exact layout, so the newline and
                // the address-last order must be kept.
                pairedDevicesAdapter.add(bluetoothdevice.getName() + "\n" + bluetoothdevice.getAddress());
            }

        } else {
            // The message has no newline, which DeviceClickListener uses to ignore taps on it.
            String s = getResources().getText(R.string.none_paired).toString();
            pairedDevicesAdapter.add(s);
        }
    }

    protected void onDestroy()
    {
        super.onDestroy();
        if (bluetoothAdapter != null)
            bluetoothAdapter.cancelDiscovery();
        unregisterReceiver(discoveryReceiver);
    }

    BluetoothAdapter bluetoothAdapter;
    public static String EXTRA_DEVICE_ADDRESS = "device_address";

    private ArrayAdapter pairedDevicesAdapter;
    ArrayAdapter newDevicesAdapter;
    private android.widget.AdapterView.OnItemClickListener deviceClickListener;
    private final BroadcastReceiver discoveryReceiver;
}
