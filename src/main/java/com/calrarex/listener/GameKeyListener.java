package com.calrarex.listener;

/**
 * Told after every touch on the pad, once AppConfig.keyMapA holds the pad's new key bits.
 */
public interface GameKeyListener {
    void onInput(int player);
}
