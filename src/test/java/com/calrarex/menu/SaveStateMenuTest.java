/*
 * Tests the menu's save-state page against the frame counter: a saved slot records the current
 * frame, and loading it sets the counter back. Each test runs the game for 150 ms first, and
 * open() waits 100 ms after the menu opens so the pause has set in. The tests expect slots as
 * files beside the ROM, game.nes.N with a picture game.nes.N.png. runOn closes and reopens the
 * menu so the list is rebuilt from those files.
 */
package com.calrarex.menu;

import static com.calrarex.emulator.EmuActivityTest.openMenu;
import static com.calrarex.stub.ShadowEmulator.getFrameCount;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.calrarex.emulator.GameHost;
import com.calrarex.fc.aso.R;

import java.nio.file.Files;

import org.junit.*;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land-mdpi")
public class SaveStateMenuTest {
    @Rule public TemporaryFolder tmp = new TemporaryFolder();
    GameHost host;
    Dialog menu;
    ListView list;

    @Before public void start() throws Exception {
        host = new GameHost(tmp.newFile("game.nes").getPath());
        host.createSurface();
        GameHost.run(150);
    }

    @After public void end() {
        host.destroySurface();
    }

    /** Opens the game menu (which pauses the game) on its save-state page. */
    void open() throws Exception {
        menu = openMenu(host.activity);
        list = menu.findViewById(R.id.lv_save_game);
        // The wait lets any frame in flight finish, so getFrameCount stays still while the menu
        // shows.
        GameHost.run(100);
    }

    /** Closes the menu, lets the game run on and opens it again. */
    void runOn() throws Exception {
        menu.dismiss();
        GameHost.run(200);
        open();
    }

    View row(int i) {
        shadowOf(list).populateItems();
        return list.getChildAt(i);
    }

    void add() {
        menu.findViewById(R.id.iv_addStae).performClick();
    }

    void load(int i) {
        row(i).findViewById(R.id.iv_state_load).performClick();
    }

    @Test public void loadingASlotGoesBackToItsFrame() throws Exception {
        open();
        add();
        // Read after add while paused, so this is the frame the slot holds.
        int saved = getFrameCount();
        runOn();
        assertTrue(getFrameCount() > saved);
        load(0);
        // Loading returns the counter to the saved frame and closes the menu.
        assertEquals(saved, getFrameCount());
        assertFalse(menu.isShowing());
    }

    @Test public void slotIsSavedWhenItsPictureFileCannotBeWritten() throws Exception {
        // A folder where the slot's PNG would go makes the picture write fail; the slot itself
        // must still be listed and loadable.
        tmp.newFolder("game.nes.1.png");
        open();
        add();
        int saved = getFrameCount();
        runOn();
        assertEquals(1, list.getAdapter().getCount());
        load(0);
        assertEquals(saved, getFrameCount());
    }

    @Test public void slotsListNewestFirstWithThumbnails() throws Exception {
        open();
        add();
        add();
        for (int pass = 0; pass < 2; pass++) {
            assertEquals(2, list.getAdapter().getCount());
            for (int i = 0; i < 2; i++) {
                // Slots are numbered from 1 and listed newest first, so row 0 is state_name + 2;
                // each row has a thumbnail, also after being read back from files.
                assertEquals(host.activity.getString(R.string.state_name) + (2 - i), ((TextView) row(i).findViewById(R.id.StateName)).getText());
                assertNotNull(((ImageView) row(i).findViewById(R.id.StateImage)).getDrawable());
            }
            runOn(); // read back from the files
        }
    }

    @Test public void overwritingASlotSavesTheCurrentFrame() throws Exception {
        open();
        add();
        int first = getFrameCount();
        runOn();
        int now = getFrameCount();
        assertTrue(now > first);
        // Clicking a slot row, unlike its load icon, opens a second dialog asking whether to
        // overwrite.
        list.performItemClick(row(0), 0, 0);
        Dialog ask = ShadowDialog.getLatestDialog();
        assertNotSame(menu, ask);
        // bt_exitdlg confirms, so the slot now holds frame now, and loading it later returns
        // there.
        ask.findViewById(R.id.bt_exitdlg).performClick();
        assertFalse(ask.isShowing());
        assertEquals("State overwritten", ShadowToast.getTextOfLatestToast());
        runOn();
        load(0);
        assertEquals(now, getFrameCount());
    }

    @Test public void foreignFileFailsToLoad() throws Exception {
        // This file has slot 1's name but is not a state, so loading it must fail with a toast,
        // keep the frame count and leave the menu open.
        Files.write(tmp.newFile("game.nes.1").toPath(), "not a state".getBytes());
        open();
        int frames = getFrameCount();
        load(0);
        assertEquals("Failed to load state", ShadowToast.getTextOfLatestToast());
        assertEquals(frames, getFrameCount());
        assertTrue(menu.isShowing());
    }
}
