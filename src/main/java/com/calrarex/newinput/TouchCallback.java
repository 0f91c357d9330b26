/*
 * Receives stick axis changes, button state changes and redraw requests from TouchPad.
 */
package com.calrarex.newinput;

public interface TouchCallback {
    public boolean onStickMoved(float axisX, float axisY);
    public void onKeyChanged(boolean isAdded, int button);
    public void onRefresh(boolean visible);
}
