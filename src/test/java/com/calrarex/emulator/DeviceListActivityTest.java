/*
 * Drives the Bluetooth device picker under Robolectric with an enabled shadow adapter. Bonded
 * devices fill the paired list, and the scan button starts discovery. ACTION_FOUND broadcasts fill
 * the new-devices list, and clicking a row finishes the activity with RESULT_OK and the chosen
 * address. setUp must run before device(), because device() asks the shared adapter for remote
 * devices. The second test checks the placeholder rows shown when nothing is bonded or found, and
 * that tapping them leaves the result canceled.
 */
package com.calrarex.emulator;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.calrarex.fc.aso.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.LinkedHashSet;

@RunWith(RobolectricTestRunner.class)
public class DeviceListActivityTest {
    final Application app = RuntimeEnvironment.getApplication();
    BluetoothAdapter adapter;

    @Before
    public void setUp() {
        adapter = BluetoothAdapter.getDefaultAdapter();
        // Each test builds its activity after this, so the activity sees a powered adapter.
        shadowOf(adapter).setEnabled(true);
    }

    /**
     * The list rows show the name and the address on two lines, as "Pad A\n00:11:22:33:44:01".
     */
    BluetoothDevice device(String name, String address) {
        BluetoothDevice d = adapter.getRemoteDevice(address);
        shadowOf(d).setName(name);
        return d;
    }

    /**
     * Reads the ListView's rows through its adapter, in order, so assertArrayEquals can compare
     * them; the rows are whatever objects the adapter holds.
     */
    static Object[] items(Activity a, int list) {
        ListView v = a.findViewById(list);
        Object[] items = new Object[v.getCount()];
        for (int i = 0; i < items.length; i++) items[i] = v.getItemAtPosition(i);
        return items;
    }

    static void found(BluetoothDevice d) {
        RuntimeEnvironment.getApplication().sendBroadcast(
                new Intent(BluetoothDevice.ACTION_FOUND).putExtra(BluetoothDevice.EXTRA_DEVICE, d));
        // sendBroadcast only queues delivery on the main looper; idling the looper runs the
        // activity's receiver before the caller checks the lists.
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    @Test
    public void scanAndPickADevice() {
        BluetoothDevice second = device("Pad B", "00:11:22:33:44:02");
        // LinkedHashSet keeps insertion order, so Pad A is expected first and Pad B at position 1.
        shadowOf(adapter).setBondedDevices(new LinkedHashSet<>(
                Arrays.asList(device("Pad A", "00:11:22:33:44:01"), second)));
        DeviceListActivity a = Robolectric.setupActivity(DeviceListActivity.class);
        assertArrayEquals(new Object[] {"Pad A\n00:11:22:33:44:01", "Pad B\n00:11:22:33:44:02"},
                items(a, R.id.paired_devices));

        View scan = a.findViewById(R.id.button_scan);
        scan.performClick();
        assertTrue(adapter.isDiscovering());
        assertEquals(View.GONE, scan.getVisibility());
        assertEquals(View.VISIBLE, a.findViewById(R.id.title_new_devices).getVisibility());
        found(device("New", "00:11:22:33:44:03"));
        // A paired device that is found is not listed again.
        shadowOf(second).setBondState(BluetoothDevice.BOND_BONDED);
        // Pad B is bonded by now, so only the device found first stays in new_devices.
        found(second);
        assertArrayEquals(new Object[] {"New\n00:11:22:33:44:03"}, items(a, R.id.new_devices));

        // Position 1 is Pad B; picking it must cancel discovery and return Pad B's address.
        shadowOf((ListView) a.findViewById(R.id.paired_devices)).performItemClick(1);
        assertFalse(adapter.isDiscovering());
        assertTrue(a.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        assertEquals("00:11:22:33:44:02", shadowOf(a).getResultIntent()
                .getStringExtra(DeviceListActivity.EXTRA_DEVICE_ADDRESS));
    }

    @Test
    public void emptyListsSayNoneWasFound() {
        DeviceListActivity a = Robolectric.setupActivity(DeviceListActivity.class);
        assertArrayEquals(new Object[] {app.getString(R.string.none_paired)}, items(a, R.id.paired_devices));
        a.findViewById(R.id.button_scan).performClick();
        // With nothing found, the discovery-finished broadcast makes the new list show none_found
        // and sets the title back to select_device.
        app.sendBroadcast(new Intent(BluetoothAdapter.ACTION_DISCOVERY_FINISHED));
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertArrayEquals(new Object[] {app.getString(R.string.none_found)}, items(a, R.id.new_devices));
        assertEquals(app.getString(R.string.select_device), a.getTitle().toString());
        // Tapping a message picks nothing.
        shadowOf((ListView) a.findViewById(R.id.paired_devices)).performItemClick(0);
        shadowOf((ListView) a.findViewById(R.id.new_devices)).performItemClick(0);
        // Neither placeholder click may finish the activity, so the result stays at its default,
        // RESULT_CANCELED.
        assertFalse(a.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(a).getResultCode());
    }
}
