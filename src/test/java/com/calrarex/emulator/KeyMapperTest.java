/*
 * Checks that KeyMapper.getKeyMap picks its table from the device configuration. A qwerty keyboard
 * with a trackball gives number, letter and Enter keys, while a keyless d-pad device gives d-pad,
 * Search and Back keys in the slots checked.
 */
package com.calrarex.emulator;

import static android.view.KeyEvent.*;
import static org.junit.Assert.assertEquals;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class KeyMapperTest {
    @Test
    public void keyMapFollowsKeyboardAndNavigation() {
        Context c = RuntimeEnvironment.getApplication();
        // setQualifiers changes the configuration that the next getKeyMap call sees through the
        // same context.
        RuntimeEnvironment.setQualifiers("qwerty-trackball");
        int[] m = KeyMapper.getKeyMap(c);
        assertEquals(KEYCODE_1, m[0]);
        assertEquals(KEYCODE_W, m[3]);
        assertEquals(KEYCODE_ENTER, m[9]);

        RuntimeEnvironment.setQualifiers("nokeys-dpad");
        m = KeyMapper.getKeyMap(c);
        assertEquals(KEYCODE_DPAD_UP, m[0]);
        assertEquals(KEYCODE_DPAD_RIGHT, m[3]);
        assertEquals(KEYCODE_SEARCH, m[10]);
        assertEquals(KEYCODE_BACK, m[11]);
    }
}
