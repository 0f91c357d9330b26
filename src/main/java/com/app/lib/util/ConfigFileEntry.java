package com.app.lib.util;

import com.calrarex.newinput.IniEntry;

/**
 * A key and its value, shared by the section's map and its line, so a changed value is saved.
 */
class ConfigFileEntry extends IniEntry {

    public ConfigFileEntry(String key, String value) {
        super(key, value);
    }
}
