/*
 * Drives ProfileDialog, a list activity of key-map profiles kept in AppConfig.configDir as XML
 * property files, each named after its profile. The footer row opens a name dialog for a new
 * profile seeded from KeyMapSet.FC. A list row opens the same dialog to copy that profile, and a
 * taken or blank name is refused with a toast. setUp empties the directory and clears the static
 * pendingProfileName, so no test sees files or a pending name left by another.
 */
package com.calrarex.emulator;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.ListView;

import com.a.a.d.keymap.KeyMapSet;
import com.calrarex.fc.aso.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.*;
import java.util.Properties;

@RunWith(RobolectricTestRunner.class)
public class ProfileDialogTest {
    final File dir = new File(AppConfig.configDir);

    @Before
    public void setUp() {
        dir.mkdirs();
        // listFiles is read right after mkdirs, so the directory exists; only entries directly
        // inside it are removed.
        for (File f : dir.listFiles()) f.delete();
        ProfileDialog.pendingProfileName = null;
    }

    static Properties read(File f) throws IOException {
        Properties p = new Properties();
        // Profiles use the java.util.Properties XML form, so equality with a Properties object
        // compares every key and value.
        try (InputStream in = new FileInputStream(f)) { p.loadFromXML(in); }
        return p;
    }

    static Object[] names(ProfileDialog d) {
        Object[] names = new Object[d.getListAdapter().getCount()];
        for (int i = 0; i < names.length; i++) names[i] = d.getListAdapter().getItem(i);
        return names;
    }

    /** Types the name into the open name dialog and presses OK. */
    static void enter(String name) {
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.profile_name)).setText(name);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the work the click posted to the main looper before callers check files, names and
        // toasts.
        ShadowLooper.idleMainLooper();
    }

    /** Presses the footer button "new profile" and enters the name. */
    static void create(ProfileDialog d, String name) {
        ListView list = d.getListView();
        // The footer is the adapter's last position; getView builds it, so it can be clicked
        // without a layout pass.
        list.getAdapter().getView(list.getCount() - 1, null, list).performClick();
        enter(name);
    }

    @Test
    public void newProfileHoldsTheFcKeyMap() throws IOException {
        ProfileDialog d = Robolectric.setupActivity(ProfileDialog.class);
        assertEquals(0, names(d).length);
        create(d, "Racing");
        // The new profile's file must hold exactly the FC key map.
        assertEquals(KeyMapSet.FC.keyMap, read(new File(dir, "Racing.xml")));
        assertArrayEquals(new Object[] {"Racing"}, names(d));
    }

    @Test
    public void pickedProfileIsCopied() throws IOException {
        Properties mine = new Properties();
        mine.setProperty("KEY_A", "1");
        try (OutputStream out = new FileOutputStream(new File(dir, "Mine.xml"))) {
            mine.storeToXML(out, null);
        }
        ProfileDialog d = Robolectric.setupActivity(ProfileDialog.class);
        shadowOf(d.getListView()).performItemClick(0);
        enter("Copy");
        assertEquals(mine, read(new File(dir, "Copy.xml")));
        // After the copy, the list is expected to refresh with Copy placed before Mine.
        assertArrayEquals(new Object[] {"Copy", "Mine"}, names(d));
    }

    @Test
    public void takenOrEmptyNamesAreRefused() throws IOException {
        // An empty file is enough to take the name; its length stays 0 only if the refused create
        // left it untouched.
        new FileOutputStream(new File(dir, "Racing.xml")).close();
        ProfileDialog d = Robolectric.setupActivity(ProfileDialog.class);
        create(d, "Racing");
        assertEquals(0, new File(dir, "Racing.xml").length());
        String error = RuntimeEnvironment.getApplication().getString(R.string.new_profile_error);
        assertEquals(error, ShadowToast.getTextOfLatestToast());
        ShadowToast.reset();
        // A name of spaces only gets the same error toast as a taken name.
        create(d, "  ");
        assertEquals(error, ShadowToast.getTextOfLatestToast());
        // No file may appear for the blank name; Racing.xml is still the only entry.
        assertArrayEquals(new String[] {"Racing.xml"}, dir.list());
    }
}
