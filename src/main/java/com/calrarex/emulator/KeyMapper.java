package com.calrarex.emulator;

import android.content.Context;
import android.content.res.Configuration;
import android.view.KeyEvent;

public class KeyMapper
{

    // Keys for machines with QWERTY keyboard
    private static final int[] primaryKeyMap = {
            KeyEvent.KEYCODE_1,
            KeyEvent.KEYCODE_A,
            KeyEvent.KEYCODE_Q,
            KeyEvent.KEYCODE_W,
            0, 0, 0, 0,
            KeyEvent.KEYCODE_DEL,
            KeyEvent.KEYCODE_ENTER,
            KeyEvent.KEYCODE_P,
            KeyEvent.KEYCODE_O,
            KeyEvent.KEYCODE_0,
            KeyEvent.KEYCODE_9,
            0
    };

    // Keys for machine without QWERTY keyboard
    private static final int[] alternateKeyMap = {
            0, 0, 0, 0, 0, 0, 0, 0, 0, 0,
            KeyEvent.KEYCODE_SEARCH,
            KeyEvent.KEYCODE_BACK,
            0, 0, 0
    };

    static {
        // Both tables are indexed by the same positions, so unequal lengths stop the class from
        // loading.
        if (primaryKeyMap.length != alternateKeyMap.length) {
            throw new AssertionError("Key configurations are not consistent");
        }
    }

    /**
     * Returns the key mapping to use for this device. Takes note of available keys and
     * navigation methods to determine the best scheme.
     *
     * @param context The activity which will be using this.
     * @return The mapping to use
     */
    public static int[] getKeyMap(Context context) {
        int[] keyMap;
        // The chosen static table itself is returned, not a copy.
        if (hasQwertyKeyboard(context)) {
            keyMap = primaryKeyMap;
        } else {
            keyMap = alternateKeyMap;
        }
        if (hasNonWheelNavigation(context)) {
            // Use the D-pad
            keyMap[0] = KeyEvent.KEYCODE_DPAD_UP;
            keyMap[1] = KeyEvent.KEYCODE_DPAD_DOWN;
            keyMap[2] = KeyEvent.KEYCODE_DPAD_LEFT;
            keyMap[3] = KeyEvent.KEYCODE_DPAD_RIGHT;
        }
        return keyMap;
    }

    private static boolean hasQwertyKeyboard(Context context) {
        return context.getResources().getConfiguration().keyboard == Configuration.KEYBOARD_QWERTY;
    }

    private static boolean hasNonWheelNavigation(Context context) {
        // Any navigation other than a trackball counts here, including none at all.
        return context.getResources().getConfiguration().navigation != Configuration.NAVIGATION_TRACKBALL;
    }
}
