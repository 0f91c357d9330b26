/*
 * Tests the menu's cheat page. open writes the cheat text beside the ROM as game.nes.ini, sets the
 * static CheatManager.enabledIndices, starts the game and shows the page's ExpandableListView. A
 * plain line names a cheat group, and Name=A|B|C gives a group with options; blank lines and #
 * lines add no group, as the count of 3 shows. Clicking a row's icon changes the value
 * ShadowEmulator reports for that cheat and swaps the row's drawable.
 */
package com.calrarex.menu;

import static com.calrarex.emulator.EmuActivityTest.openMenu;
import static com.calrarex.stub.ShadowEmulator.getCheatValue;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.calrarex.cheat.CheatEntry;
import com.calrarex.emulator.GameHost;
import com.calrarex.fc.aso.R;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import org.junit.*;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land-mdpi")
public class CheatManagerTest {
    @Rule public TemporaryFolder tmp = new TemporaryFolder();
    GameHost host;
    ExpandableListView list;

    /** Starts the game (with the given cheat file, if any) and opens the menu's cheat page. */
    void open(String cheats) throws Exception {
        open(cheats, null);
    }

    void open(String cheats, int[] enabled) throws Exception {
        File rom = tmp.newFile("game.nes");
        if (cheats != null)
            Files.write(new File(rom + ".ini").toPath(), cheats.getBytes("UTF-8"));
        // Set before the host is built, so the activity starts with these stored selections; the
        // one-argument open passes null.
        CheatManager.enabledIndices = enabled;
        host = new GameHost(rom.getPath());
        Dialog menu = openMenu(host.activity);
        menu.findViewById(R.id.bt_menu_cheat).performClick();
        list = menu.findViewById(R.id.elv_cheat);
    }

    View row(int flatPos) {
        // populateItems makes the list create its child views without a real layout pass; groups
        // and expanded options share one flat order.
        shadowOf(list).populateItems();
        return list.getChildAt(flatPos);
    }

    View icon(int flatPos) {
        return row(flatPos).findViewById(R.id.iv_btn_cheat);
    }

    /** Whether the row's icon shows the "on" drawable. */
    boolean shownOn(int flatPos) {
        // Drawables are compared by constant state, because each getDrawable call returns a new
        // object.
        return icon(flatPos).getBackground().getConstantState()
                .equals(list.getContext().getDrawable(R.drawable.emu_cheat_on).getConstantState());
    }

    @Test public void cheatsListAndSwitchOn() throws Exception {
        open("# cheats\nLives\n\nPower\nLevel=L1|L2|L3\n");
        assertEquals(3, list.getExpandableListAdapter().getGroupCount());
        String[] names = {"Lives", "Power", "Level"};
        for (int i = 0; i < 3; i++)
            assertEquals(names[i], ((TextView) row(i).findViewById(R.id.tv_cheat_doc)).getText());
        assertFalse(shownOn(0));
        icon(0).performClick();
        // Switching a plain cheat on reports 1 for it, and switching it off reports 0.
        assertEquals(1, getCheatValue(0));
        assertTrue(shownOn(0));
        icon(0).performClick();
        assertEquals(0, getCheatValue(0));
        assertFalse(shownOn(0));
    }

    @Test public void optionIsChosenAndUnchosen() throws Exception {
        open("Lives\nPower\nLevel=L1|L2|L3\n");
        // Expanding Level, group 2, puts its options L1, L2 and L3 at flat rows 3, 4 and 5.
        row(2).findViewById(R.id.iv_btn_cheat_group_indicator).performClick();
        assertEquals("L3", ((TextView) row(5).findViewById(R.id.tv_cheat_doc)).getText());
        icon(4).performClick(); // option 1 first, then option 2 replaces it
        icon(5).performClick();
        // Option index 1 (row 4) and then index 2 (row 5) leave value 2, with only the last picked
        // option enabled and shown on.
        assertEquals(2, getCheatValue(2));
        List options = ((CheatEntry) ((CheatListAdapter) list.getExpandableListAdapter()).cheats.get(2)).getOptions();
        for (int j = 0; j < 3; j++) {
            assertEquals(j == 2, ((CheatEntry) options.get(j)).isEnabled());
            assertEquals(j == 2, shownOn(3 + j));
        }
        icon(5).performClick();
        // Clicking the chosen option again clears the choice, which is reported as -1.
        assertEquals(-1, getCheatValue(2));
        assertFalse(((CheatEntry) options.get(2)).isEnabled());
        assertFalse(shownOn(5));
    }

    @Test public void storedCheatIsAppliedAgain() throws Exception {
        // With enabledIndices {2}, group 2 starts at value 1, and once expanded its second option,
        // row 4, shows on.
        open("Lives\nPower\nLevel=L1|L2|L3\n", new int[] {2});
        assertEquals(1, getCheatValue(2));
        row(2).findViewById(R.id.iv_btn_cheat_group_indicator).performClick();
        assertTrue(shownOn(4));
    }

    @Test public void noCheatFile() throws Exception {
        open(null);
        assertEquals("No cheat file found", ShadowToast.getTextOfLatestToast());
        assertEquals(0, list.getExpandableListAdapter().getGroupCount());
        // With no cheats loaded, toggleCheat returns -1 for index 0 instead of failing.
        assertEquals(-1, host.activity.cheatManager.toggleCheat(0, 1));
    }
}
