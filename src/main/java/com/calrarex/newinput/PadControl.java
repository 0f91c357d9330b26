package com.calrarex.newinput;

/**
 * Pad operations used by input handling; indices are button numbers.
 */
public interface PadControl {
    boolean isButtonPressed(int i);

    void refresh();

    void reset(int i);

    void setAnalogShown(boolean shown);

    void setButton(int i, boolean pressed);
}
