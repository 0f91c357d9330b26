/*
 * Runs the game activity through GameHost on an empty ROM file with a shadow Bluetooth adapter.
 * The adapter's input-device profile proxy answers every call except equals with a copy of the
 * devices list. The tests check that a connected device shows the connection toast and hides and
 * disables the touch pad, and that emptying the list and sending ACL_DISCONNECTED brings the pad
 * back. They also check that establishing the proxy again keeps the receiver working, and that a
 * missing Bluetooth feature or adapter leaves the game running with the pad in place.
 */
package com.calrarex.emulator;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothProfile;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.MotionEvent;
import android.view.View;

import com.app.lib.bluetooth.BluetoothProxy;
import com.calrarex.fc.aso.R;
import com.gamepad.sdk.input.keymap.KeyMapSettings;

import org.junit.*;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowBluetoothAdapter;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land-mdpi")
public class BluetoothHostTest {
    @Rule public TemporaryFolder tmp = new TemporaryFolder();
    final Application app = RuntimeEnvironment.getApplication();
    final List<Object> devices = new ArrayList<>();
    BluetoothAdapter adapter;
    String rom;

    @Before
    public void setUp() throws Exception {
        KeyMapSettings.reset();
        rom = tmp.newFile("game.nes").getPath();
        adapter = BluetoothAdapter.getDefaultAdapter();
        shadowOf(adapter).setEnabled(true);
        // A profile proxy that reports the devices in the list. It equals nothing, so the shadow
        // adapter keeps offering it after closeProfileProxy, as a device's service does.
        shadowOf(adapter).setProfileProxy(4, (BluetoothProfile) Proxy.newProxyInstance(
                getClass().getClassLoader(), new Class[] {BluetoothProfile.class},
                (p, m, a) -> m.getName().equals("equals") ? (Object) false : new ArrayList<>(devices)));
        // One device is in the list from the start, so the first report finds a gamepad.
        devices.add(adapter.getRemoteDevice("00:11:22:33:44:55"));
    }

    GameHost start(boolean feature) {
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH, feature);
        GameHost host = new GameHost(rom);
        // Idling the main looper runs the posted work, so the device state has been reported
        // before the test checks it.
        shadowOf(getMainLooper()).idle();
        return host;
    }

    /** Whether the pad takes a touch. */
    static boolean padTakes(GameHost host) {
        // Touches the middle of the 800 by 480 screen; dispatchTouchEvent returns false when the
        // inactive pad does not take the touch.
        return host.activity.overlay.dispatchTouchEvent(
                MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 400, 240, 0));
    }

    @Test
    public void gamepadHidesThePadWhileConnected() {
        GameHost host = start(true);
        assertEquals(app.getString(R.string.bluetooth_conn), ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, host.activity.overlay.getVisibility());
        assertFalse(padTakes(host));

        // Emptying the list first makes the next report find no device.
        devices.clear();
        // Any broadcast the proxy's receiver gets makes it report the devices again.
        app.sendBroadcast(new Intent("android.bluetooth.device.action.ACL_DISCONNECTED"));
        shadowOf(getMainLooper()).idle();
        assertEquals(app.getString(R.string.bluetooth_disconn), ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, host.activity.overlay.getVisibility());
        assertTrue(padTakes(host));
    }

    @Test
    public void establishingAgainKeepsWatching() {
        GameHost host = start(true);
        BluetoothHost bluetooth = ReflectionHelpers.getField(host.activity, "bluetoothHost");
        BluetoothProxy proxy = ReflectionHelpers.getField(bluetooth, "proxy");
        // A second establish on a running proxy must leave it established and still listening, as
        // the disconnect below shows.
        proxy.establish(host.activity, BluetoothHost.INPUT_DEVICE);
        shadowOf(getMainLooper()).idle();
        assertTrue(proxy.isEstablished());
        devices.clear();
        app.sendBroadcast(new Intent("android.bluetooth.device.action.ACL_DISCONNECTED"));
        shadowOf(getMainLooper()).idle();
        assertEquals(View.VISIBLE, host.activity.overlay.getVisibility());
    }

    @Test
    public void withoutBluetoothTheGameStillStarts() {
        // No Bluetooth feature: the connected gamepad is not looked at.
        GameHost host = start(false);
        assertNotNull(host.view());
        assertEquals(View.VISIBLE, host.activity.overlay.getVisibility());
        // No toast appears, because no BluetoothHost is made without the feature.
        assertNull(ShadowToast.getTextOfLatestToast());

        // No adapter.
        ShadowBluetoothAdapter.setIsBluetoothSupported(false);
        host = start(true);
        // The feature is on but there is no adapter, so FeatureGate refuses and the activity still
        // does not finish.
        assertFalse(host.activity.isFinishing());
        assertEquals(View.VISIBLE, host.activity.overlay.getVisibility());
        assertTrue(padTakes(host));
    }
}
