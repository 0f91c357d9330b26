/*
 * Checks that each system's KeyMapSet map holds exactly the KeyMapDefaults entries, with every key
 * mapped to its non-empty default string.
 */
package com.a.a.d.keymap;

import static com.a.a.d.keymap.KeyMapDefaults.*;
import static org.junit.Assert.*;

import org.junit.Test;

public class KeyMapSetTest {
    @Test
    public void eachSystemMapsItsKeysToTheDefaults() {
        KeyMapSet[] sets = { KeyMapSet.FBA, KeyMapSet.FC, KeyMapSet.SFC, KeyMapSet.GBA };
        String[][] keys = { FBA_KEYS, FC_KEYS, SFC_KEYS, GBA_KEYS };
        String[][] values = { FBA_VALUES, FC_VALUES, SFC_VALUES, GBA_VALUES };
        for (int i = 0; i < sets.length; i++) {
            assertEquals(keys[i].length, values[i].length);
            // Equal size, together with every listed key being found, means the map holds no extra
            // keys.
            assertEquals(keys[i].length, sets[i].keyMap.size());
            for (int j = 0; j < keys[i].length; j++) {
                assertFalse(values[i][j].isEmpty());
                assertEquals(values[i][j], sets[i].keyMap.get(keys[i][j]));
            }
        }
    }
}
