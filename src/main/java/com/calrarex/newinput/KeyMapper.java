/*
 * Turns pressed pad buttons into one bit word per player in AppConfig.keyMapA. update rebuilds the
 * current player's word from currentSlot, a PadState taken from a static list of four that all
 * instances share, and reports whether the word differs from the last one this instance built.
 * getKeyBits maps each code to bits, and bit 4 of controllerType swaps the bits for codes 0 to 3.
 */
package com.calrarex.newinput;

import com.calrarex.emulator.AppConfig;

import java.util.ArrayList;

/**
 * Combines the current slot's pressed buttons into AppConfig.keyMapA[AppConfig.currentPlayer]. The
 * four PadStates are shared by every instance, and each instance starts on the first one.
 */
public abstract class KeyMapper {
    private static final ArrayList padStates;
    /**
     * Codes 0 to 3 alternate with 18 to 21, and getKeyBits maps each of the latter to the OR of
     * its two neighbours, wrapping at the end; 18 covers 3 and 0.
     */
    public static final int[] keyMap = new int[]{3, 18, 0, 19, 2, 20, 1, 21};
    /**
     * Kept per instance, so each mapper detects changes only against its own last word.
     */
    private int lastState = 0;
    protected int slotCount = 1;
    protected PadState currentSlot = ((PadState) padStates.get(0));

    protected KeyMapper() {
    }

    protected boolean update() {
        boolean changed;
        int i = 0;
        // With no keyMapA array, nothing is written and no change is reported.
        if (AppConfig.keyMapA == null) {
            changed = false;
        } else {
            // The word is rebuilt from zero on each call, so released buttons drop out.
            AppConfig.keyMapA[AppConfig.currentPlayer] = 0;
            if (InputConfig.turboEnabled) {
                // only buttons 4 and 5 are passed through in this mode
                while (i < this.currentSlot.buttons.length) {
                    if (this.currentSlot.buttons[i]) {
                        int keyBits = getKeyBits(i);
                        if (i == 5 || i == 4) {
                            AppConfig.keyMapA[AppConfig.currentPlayer] |= keyBits;
                        }
                    }
                    i++;
                }
            } else {
                // The slot's deviceId is mapped as a code too; its default of -1 gives 0 bits and,
                // like any unmapped code, clears VirtualGamepad.direction.
                AppConfig.keyMapA[AppConfig.currentPlayer] |= getKeyBits(this.currentSlot.deviceId);
                while (i < this.currentSlot.buttons.length) {
                    if (this.currentSlot.buttons[i]) {
                        AppConfig.keyMapA[AppConfig.currentPlayer] |= getKeyBits(i);
                    }
                    i++;
                }
            }
            // Pressing only code 7 gives word 1, so the first call returns true and an identical
            // call after it returns false.
            if (this.lastState != AppConfig.keyMapA[AppConfig.currentPlayer]) {
                this.lastState = AppConfig.keyMapA[AppConfig.currentPlayer];
                changed = true;
            } else {
                changed = false;
            }
        }
        return changed;
    }

    public static int getKeyBits(int keyCode) {
        int keyBits = 0;
        switch (keyCode) {
            case 0:
                // With bit 4 of controllerType set, codes 0 to 3 give 32, 16, 64 and 128 instead
                // of 128, 64, 32 and 16.
                if ((InputConfig.controllerType & 4) == 0) {
                    keyBits = 128;
                    break;
                }
                keyBits = 32;
                break;
            case 1:
                if ((InputConfig.controllerType & 4) != 0) {
                    keyBits = 16;
                    break;
                }
                keyBits = 64;
                break;
            case 2:
                if ((InputConfig.controllerType & 4) != 0) {
                    keyBits = 64;
                    break;
                }
                keyBits = 32;
                break;
            case 3:
                if ((InputConfig.controllerType & 4) != 0) {
                    keyBits = 128;
                    break;
                }
                keyBits = 16;
                break;
            case 4:
                keyBits = 8;
                break;
            case 5:
                keyBits = 4;
                break;
            case 6:
                keyBits = 2;
                break;
            case 7:
                keyBits = 1;
                break;
            case 8:
                keyBits = 512;
                break;
            case 9:
                keyBits = 256;
                break;
            // Code 12 gives 3, the OR of codes 6 and 7.
            case 12:
                keyBits = 3;
                break;
            // In both modes, 18 to 21 each equal the OR of two of codes 0 to 3: here 144 is 128 |
            // 16, from codes 0 and 3.
            case 18:
                if ((InputConfig.controllerType & 4) != 0) {
                    keyBits = 160;
                    break;
                }
                keyBits = 144;
                break;
            case 19:
                if ((InputConfig.controllerType & 4) != 0) {
                    keyBits = 96;
                    break;
                }
                keyBits = 160;
                break;
            case 20:
                if ((InputConfig.controllerType & 4) != 0) {
                    keyBits = 80;
                    break;
                }
                keyBits = 96;
                break;
            case 21:
                if ((InputConfig.controllerType & 4) != 0) {
                    keyBits = 144;
                    break;
                }
                keyBits = 80;
                break;
            default:
                break;
        }
        // Any unmapped code, such as 10, 11 or a negative one, also resets
        // VirtualGamepad.direction to 0.
        if (keyBits == 0) {
            VirtualGamepad.direction = 0;
        }
        return keyBits;
    }

    static {
        // The four slots are created once, when the class loads.
        padStates = new ArrayList();
        padStates.add(new PadState());
        padStates.add(new PadState());
        padStates.add(new PadState());
        padStates.add(new PadState());
    }
}
