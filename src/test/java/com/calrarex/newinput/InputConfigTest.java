/*
 * Checks that InputConfig.load picks up values a PersistentProperties wrote to "in.ini" under
 * AppConfig.configDir, including two extra button codes that land in AppConfig.padButtonCodes. It
 * also checks that IniConfig round-trips an ini file: it edits a value in place, appends a new
 * section at the end and keeps lines that have no '='. The first test points the static
 * AppConfig.configDir at a temporary folder and restores it in finally, because every test in the
 * JVM shares that static.
 */
package com.calrarex.newinput;

import static org.junit.Assert.*;

import android.content.Context;

import com.calrarex.emulator.AppConfig;

import java.io.File;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class InputConfigTest {
    @Rule public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void loadReadsPropertiesWrittenThrough() throws Exception {
        Context c = RuntimeEnvironment.getApplication();
        String dir = AppConfig.configDir;
        // The trailing slash is needed because file names are concatenated straight onto
        // configDir, as in the "in.ini" path on the next line.
        AppConfig.configDir = tmp.getRoot() + "/";
        try {
            PersistentProperties p = new PersistentProperties(c, AppConfig.configDir + "in.ini");
            p.setProperty("screenMode", "2");
            p.setProperty("turboEnable", "true");
            p.setProperty("turboSpeed", "5");
            p.setProperty("KEY_EXT1_VAL", "99");
            p.setProperty("KEY_EXT3_VAL", "7");
            InputConfig.load(c, "in");
            assertEquals(2, InputConfig.screenMode);
            assertTrue(InputConfig.turboEnabled);
            assertEquals(5, InputConfig.turboSpeed);
            assertEquals(AppConfig.frameSkip, InputConfig.frameSkip);
            assertEquals(99, AppConfig.padButtonCodes[12]);
            assertEquals(7, AppConfig.padButtonCodes[14]);
            assertEquals(5, InputConfig.extButtons);

            p.setProperty("turboSpeed", "fast");
            // p writes through, so this second load sees the non-numeric value without any
            // explicit save; load then throws NumberFormatException instead of falling back to a
            // default.
            assertThrows(NumberFormatException.class, () -> InputConfig.load(c, "in"));
        } finally {
            AppConfig.configDir = dir;
        }
    }

    @Test
    public void iniSaveWritesNewSectionWithoutBlankLine() throws Exception {
        File f = tmp.newFile("pad.ini");
        Files.writeString(f.toPath(), "# pad\n[INFO]\nkeysCount = 4\n");
        IniConfig ini = new IniConfig(f.getPath());
        assertEquals("4", ini.getValue("INFO", "keysCount"));
        ini.setValue("INFO", "keysCount", "6");
        ini.setValue("A", "x", "10");
        assertTrue(ini.save());
        // The edited line keeps its text before '=' ("keysCount ") and loses the space after it,
        // while the new [A] section follows the last line directly with no blank line.
        assertEquals("# pad\n[INFO]\nkeysCount =6\n[A]\nx=10\n", Files.readString(f.toPath()));
        assertEquals("10", new IniConfig(f.getPath()).getValue("A", "x"));

        // A plain line without '=' is kept and reading goes on.
        Files.writeString(f.toPath(), "[INFO]\nno value here\nkeysCount=4\n[A]\nx=1\n");
        ini = new IniConfig(f.getPath());
        assertEquals("4", ini.getValue("INFO", "keysCount"));
        assertEquals("1", ini.getValue("A", "x"));
        assertTrue(ini.save());
        assertEquals("[INFO]\nno value here\nkeysCount=4\n[A]\nx=1\n", Files.readString(f.toPath()));
    }
}
