// Stand-in for the outside gamepad SDK class com.gamepad.sdk.input.keymap.KeyMapSettings, which no
// registry serves: a small in-memory boolean settings store for compiling and testing.
package com.gamepad.sdk.input.keymap;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class KeyMapSettings {

    private static final Map<Integer, Boolean> values = new ConcurrentHashMap<>();

    private KeyMapSettings() {
    }

    /** The stored value; if unset, the first default, or true when no default is given. */
    public static boolean getBoolean(int key, Boolean... defaults) {
        Boolean v = values.get(key);
        if (v != null) return v;
        if (defaults != null && defaults.length > 0 && defaults[0] != null) return defaults[0];
        return true;
    }

    public static void setBoolean(int key, boolean value) {
        values.put(key, value);
    }

    /** Clears all stored settings. */
    public static void reset() {
        values.clear();
    }
}
