/*
 * Each test starts the game on an empty ROM in mode 1, creates its surface and opens the menu,
 * whose buttons switch pages. The screen page's left arrow steps the scaling mode and saves it in
 * the preferences. The key page's turbo A box shows that button on the pad and keeps it for the
 * next activity. The analog arrow switches the stick style between two values and redraws the pad.
 * Touches go to the 800x480 decor view, and pad() renders that whole window for pixel comparison.
 */
package com.calrarex.menu;

import static com.calrarex.emulator.EmuActivityTest.openMenu;
import static com.calrarex.emulator.EmuActivityTest.touch;
import static org.junit.Assert.*;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.calrarex.emulator.AppConfig;
import com.calrarex.emulator.EmuActivity;
import com.calrarex.emulator.EmuMedia;
import com.calrarex.emulator.GameHost;
import com.calrarex.fc.aso.R;
import com.calrarex.newinput.VirtualGamepad;
import com.calrarex.stub.ShadowEmulator;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** The game menu's screen mode and pad keys pages. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land-mdpi")
public class MenuPagesTest {
    @Rule public TemporaryFolder dir = new TemporaryFolder();
    String rom;
    GameHost host;
    Dialog menu;

    @Before public void start() throws Exception {
        AppConfig.screenMode = 1;
        rom = dir.newFile("game.nes").getPath();
        host = new GameHost(rom);
        host.createSurface();
        menu = openMenu(host.activity);
    }

    @After public void end() { host.destroySurface(); }

    @Test public void leftArrowSwitchesToMode2() {
        menu.findViewById(R.id.bt_menu_screen).performClick();
        menu.findViewById(R.id.iv_screen_left).performClick();
        // From mode 1 the left arrow gives mode 2, both in AppConfig and under scalingModeKey.
        assertEquals(2, AppConfig.screenMode);
        assertEquals(2, EmuActivity.preferences.getInt(AppConfig.scalingModeKey, -1));
        // mode 2 on a 256x224 picture: surface 497x298, picture centred across
        host.view().setActualSize(256, 224);
        // (497-256)/2 is 120.5, so the picture spans x 120 to 376; vertically it fills 0 to 224.
        assertEquals(new Rect(120, 0, 376, 224), EmuMedia.surfaceRegion);
    }

    @Test public void turboAShowsItsButtonAndIsKept() {
        View screen = host.activity.getWindow().getDecorView();
        // Before turbo A is on, its spot holds no button, so pressing and releasing there leaves
        // the key state at 0.
        touch(screen, MotionEvent.ACTION_DOWN, 755, 360); // turbo A's place, still hidden
        touch(screen, MotionEvent.ACTION_UP, 755, 360);
        assertEquals(0, ShadowEmulator.getKeyStates());

        menu.findViewById(R.id.bt_menu_key).performClick();
        menu.findViewById(R.id.cb_turbo_A).performClick();
        assertEquals(View.VISIBLE, menu.findViewById(R.id.iv_setScale_turbo_a).getVisibility());
        menu.dismiss();
        touch(screen, MotionEvent.ACTION_DOWN, 755, 360);
        // 256 is the key-state value the turbo A button sets while it is held.
        assertEquals(256, ShadowEmulator.getKeyStates());
        touch(screen, MotionEvent.ACTION_UP, 755, 360);

        // A fresh GameHost rebuilds the activity on the same ROM; the box is still checked and the
        // button still visible, so the setting outlives the activity.
        Dialog again = openMenu(new GameHost(rom).activity);
        again.findViewById(R.id.bt_menu_key).performClick();
        assertTrue(((CheckBox) again.findViewById(R.id.cb_turbo_A)).isChecked());
        assertEquals(View.VISIBLE, again.findViewById(R.id.iv_setScale_turbo_a).getVisibility());
    }

    Bitmap pad() {
        View screen = host.activity.getWindow().getDecorView();
        // 800x480 matches the configured qualifiers at mdpi, so the bitmap covers the whole
        // window.
        Bitmap b = Bitmap.createBitmap(800, 480, Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(b));
        return b;
    }

    @Test @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void analogArrowFlipsStickStyle() {
        Bitmap stick = pad();
        assertEquals("ANALOG", VirtualGamepad.analogStyle);
        menu.findViewById(R.id.bt_menu_key).performClick();
        View arrow = menu.findViewById(R.id.iv_setAnalogType_l);
        TextView label = (TextView) menu.findViewById(R.id.tv_setAnalogType_doc);
        arrow.performClick();
        assertEquals("ANALOGR", VirtualGamepad.analogStyle);
        assertEquals(host.activity.getString(R.string.analog_r), label.getText().toString());
        Bitmap stickR = pad();
        // Under native graphics, sameAs compares real pixels, so the two stick styles must draw
        // differently.
        assertFalse(stickR.sameAs(stick));
        // The same arrow toggles the style, so a second click returns to ANALOG and must draw
        // exactly the first image.
        arrow.performClick();
        assertEquals("ANALOG", VirtualGamepad.analogStyle);
        assertEquals(host.activity.getString(R.string.analog), label.getText().toString());
        assertTrue(pad().sameAs(stick));
    }
}
