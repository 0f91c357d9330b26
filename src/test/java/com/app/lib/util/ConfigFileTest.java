/*
 * Checks that ConfigFile reads sectioned ini text, writes edits back in place while keeping
 * comments and line order, appends new keys and sections at the end, and creates a missing file.
 * It also checks that CommonUtils.parseBooleanOrDefault falls back to its default only for empty
 * text.
 */
package com.app.lib.util;

import static org.junit.Assert.*;

import java.io.File;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ConfigFileTest {
    @Rule public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void editAndSaveKeepsCommentsAndOrder() throws Exception {
        File f = tmp.newFile("a.ini");
        // "empty=" has no value and is dropped; for the repeated key the later value wins.
        Files.writeString(f.toPath(), "# head\nmode = 1\nempty=\nmode=2\n[video]\n; scale\nscale=2\n[audio]\nvolume=8\n");
        ConfigFile c = new ConfigFile(f.getPath());
        // Keys before the first header are read under the section name "[<sectionless!>]".
        assertEquals("2", c.getValue("[<sectionless!>]", "mode"));
        assertNull(c.getValue("[<sectionless!>]", "empty"));
        assertEquals("2", c.getSection("video").getValue("scale"));
        assertEquals("8", c.getValue("audio", "volume"));

        c.putValue("video", "scale", "3");
        c.putValue("audio", "rate", "44100");
        c.putValue("net", "port", "80");
        assertTrue(c.save());
        // Only one mode line remains, written as "mode =2", and the empty= line is gone. rate goes
        // right after volume in its section, and the new section follows a blank line.
        assertEquals("# head\nmode =2\n[video]\n; scale\nscale=3\n[audio]\nvolume=8\nrate=44100\n\n[net]\nport=80\n",
                Files.readString(f.toPath()));
        assertEquals("80", new ConfigFile(f.getPath()).getValue("net", "port"));
    }

    @Test
    public void missingFileStartsEmptyAndPlainLinesDoNotEndReading() throws Exception {
        File f = new File(tmp.getRoot(), "new.ini");
        ConfigFile c = new ConfigFile(f.getPath());
        // Constructing on a missing path creates the file, and loading that empty file succeeds.
        assertTrue(f.isFile());
        assertTrue(c.load());
        Files.writeString(f.toPath(), "[a]\nplain words\nx=1\n[b]\ny=2\n");
        // A line with neither an equals sign nor a header is skipped, and the keys after it and in
        // the next section still load.
        assertTrue(c.load());
        assertEquals("1", c.getValue("a", "x"));
        assertEquals("2", c.getValue("b", "y"));
    }

    @Test
    public void parseBooleanOrDefaultUsesDefaultOnlyForEmpty() {
        assertTrue(CommonUtils.parseBooleanOrDefault("", true));
        assertFalse(CommonUtils.parseBooleanOrDefault(null, false));
        assertTrue(CommonUtils.parseBooleanOrDefault("TRUE", false));
        // Non-empty text decides on its own: "TRUE" gives true and "yes" gives false, whatever the
        // default.
        assertFalse(CommonUtils.parseBooleanOrDefault("yes", true));
    }
}
