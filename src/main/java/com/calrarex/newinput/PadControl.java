/*
 * Button, refresh, reset and analog-visibility operations that GameOverlay implements for its pad.
 */
package com.calrarex.newinput;

public interface PadControl {
    boolean isButtonPressed(int index);

    void refresh();

    void reset(int index);

    void setAnalogShown(boolean shown);

    void setButton(int index, boolean pressed);
}
