/*
 * Input for one slot: 18 button flags, analog axes and a device id starting at -1.
 */
package com.calrarex.newinput;

public class PadState {
    public float analogX = 0.0f;
    public float analogY = 0.0f;
    public boolean[] buttons = new boolean[18];
    public int deviceId = -1;

    protected PadState() {
    }
}
