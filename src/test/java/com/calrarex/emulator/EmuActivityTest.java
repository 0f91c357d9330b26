/*
 * Each test starts EmuActivity through GameHost on an empty temporary ROM file in screen mode 1,
 * creates its surface so the render loop runs, and waits 100 ms. @After destroys the surface so no
 * loop outlives the test. The frame, key and shot counters read from ShadowEmulator show what
 * reached the emulator core. The static helpers key, touch and openMenu are shared with the menu
 * tests, and openMenu asserts that a MENU key press left a FullscreenDialog showing.
 */
package com.calrarex.emulator;

import static org.junit.Assert.*;

import android.app.Dialog;
import android.graphics.Rect;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import com.calrarex.fc.aso.R;
import com.calrarex.menu.FullscreenDialog;
import com.calrarex.stub.ShadowEmulator;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

/** The game screen: started on a ROM, it runs the game under the pad and the game menu. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land-mdpi")
public class EmuActivityTest {
    @Rule public TemporaryFolder dir = new TemporaryFolder();
    GameHost host;

    @Before public void start() throws Exception {
        // Set before the activity is built, because the layout reads this static; tests in this
        // class change it.
        AppConfig.screenMode = 1;
        host = new GameHost(dir.newFile("game.nes").getPath());
        host.createSurface();
        // Gives the render thread time to run frames, then drains what it posted to the main
        // thread.
        GameHost.run(100);
    }

    @After public void end() { host.destroySurface(); }

    public static void key(EmuActivity a, int action, int code) {
        a.dispatchKeyEvent(new KeyEvent(action, code));
    }

    public static void touch(View v, int action, float x, float y) {
        long t = SystemClock.uptimeMillis();
        // Down time and event time are equal, as for a fresh press; the meta state is 0.
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, action, x, y, 0));
    }

    public static Dialog openMenu(EmuActivity a) {
        key(a, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU);
        // getLatestDialog returns the most recently shown dialog, so this checks that the MENU key
        // itself opened one.
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue(d instanceof FullscreenDialog && d.isShowing());
        return d;
    }

    @Test public void showsGameAndPadAndPausesForMenu() throws Exception {
        assertEquals(View.VISIBLE, host.view().getVisibility());
        assertEquals(View.VISIBLE, host.activity.overlay.getVisibility());
        assertTrue(ShadowEmulator.getFrameCount() > 0);

        Dialog menu = openMenu(host.activity);
        // This first wait lets any frame already under way when the menu opened be counted before
        // the baseline is taken.
        GameHost.run(100);
        int frames = ShadowEmulator.getFrameCount();
        GameHost.run(200);
        assertEquals(frames, ShadowEmulator.getFrameCount());

        menu.dismiss();
        GameHost.run(200);
        assertTrue(ShadowEmulator.getFrameCount() > frames);
    }

    @Test public void gamepadKeySetsAndClearsItsBit() {
        key(host.activity, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BUTTON_A);
        // A gamepad A press sets the key state to 1, and the release must bring it back to 0.
        assertEquals(1, ShadowEmulator.getKeyStates());
        key(host.activity, KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BUTTON_A);
        assertEquals(0, ShadowEmulator.getKeyStates());
    }

    @Test public void touchWithoutPadFiresLightGun() {
        // After onConnectionChanged(true), a touch on the screen is expected to fire one shot at
        // picture coordinates.
        host.activity.onConnectionChanged(true);
        // 800x480 view over a 400x240 surface (mode 1): view 600,300 is picture 300,150
        int shots = ShadowEmulator.getShotCount();
        touch(host.activity.getWindow().getDecorView(), MotionEvent.ACTION_DOWN, 600, 300);
        assertEquals(shots + 1, ShadowEmulator.getShotCount());
        assertEquals(300, ShadowEmulator.getLastShotX());
        assertEquals(150, ShadowEmulator.getLastShotY());
    }

    @Test public void quitFromMenuEndsLoopAndFinishes() throws Exception {
        openMenu(host.activity).findViewById(R.id.bt_menu_quit).performClick();
        // Gives the loop time to act on the quit and post the finish to the main thread.
        GameHost.run(200);
        assertTrue(host.activity.isFinishing());
        int frames = ShadowEmulator.getFrameCount();
        GameHost.run(100);
        // The count stays still after finishing, which shows the loop has ended and is not just
        // paused.
        assertEquals(frames, ShadowEmulator.getFrameCount());
    }

    @Test public void destroyedSurfaceEndsTheLoopBeforeANewOneStarts() throws Exception {
        // renderThread is read by reflection so the thread's identity can be compared across
        // surface lifetimes.
        Thread loop = ReflectionHelpers.getField(host.view(), "renderThread");
        host.destroySurface();
        // isAlive is checked with no wait, so the loop must be over by the time the destroy
        // callback returns.
        assertFalse(loop.isAlive());
        host.createSurface();
        GameHost.run(100);
        Thread next = ReflectionHelpers.getField(host.view(), "renderThread");
        // A new surface gets a new thread; the old one is not restarted.
        assertNotSame(loop, next);
        assertTrue(next.isAlive());
    }

    @Test public void layoutModesPlacePictureAndAimGun() {
        host.activity.onConnectionChanged(true);
        View screen = host.activity.getWindow().getDecorView();
        // mode 0, picture wider than the view: surface 512x307, picture centred from y 53
        AppConfig.screenMode = 0;
        // 800x480 view over a 512x307 surface, 512x200 picture; (307-200)/2 is 53.5, so the top is
        // 53.
        host.view().setActualSize(512, 200);
        assertEquals(new Rect(0, 53, 512, 253), EmuMedia.surfaceRegion);
        int shots = ShadowEmulator.getShotCount();
        touch(screen, MotionEvent.ACTION_DOWN, 400, 40); // above the picture: no shot
        assertEquals(shots, ShadowEmulator.getShotCount());
        // x 400*512/800 is 256; y 240*307/480 is about 153.5, minus 53 gives 100.
        touch(screen, MotionEvent.ACTION_DOWN, 400, 240);
        assertEquals(256, ShadowEmulator.getLastShotX());
        assertEquals(100, ShadowEmulator.getLastShotY());
        // mode 3: the surface is the picture
        AppConfig.screenMode = 3;
        host.view().setActualSize(256, 240);
        assertEquals(new Rect(0, 0, 256, 240), EmuMedia.surfaceRegion);
    }

    @Test public void missingRomFinishesWithoutCrash() {
        // This file is never created, so the activity must finish during setup without making an
        // EmulatorView, and view() returns null.
        GameHost missing = new GameHost(dir.getRoot() + "/none.nes");
        assertTrue(missing.activity.isFinishing());
        assertNull(missing.view());
    }
}
