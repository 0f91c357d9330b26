/*
 * Holds one key and its current value; saved entry lines take the value from here.
 */
package com.calrarex.newinput;

public class IniEntry {
    public String key;
    public String value;

    public IniEntry(String entryKey, String entryValue) {
        this.key = entryKey;
        this.value = entryValue;
    }
}
