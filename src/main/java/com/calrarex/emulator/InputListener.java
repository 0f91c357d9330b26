/*
 * Callbacks for controller connection changes and mapped key events.
 */
package com.calrarex.emulator;

import android.view.KeyEvent;

import com.a.a.d.keymap.KeyMapEvent;

public interface InputListener {
    void onConnectionChanged(boolean connected);

    void onKey(int i, KeyMapEvent keyMapEvent, KeyEvent keyEvent);
}
