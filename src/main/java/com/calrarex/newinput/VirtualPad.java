package com.calrarex.newinput;

import android.content.Context;
import android.graphics.Canvas;

import com.calrarex.emulator.AppConfig;

/**
 * The on-screen pad that GameOverlay draws and TouchPad reads: VirtualGamepad's layout from
 * pad_setting.ini with the skin's images, plus the stick's drawn state.
 */
public class VirtualPad extends VirtualGamepad {
    public boolean ready = false;
    private float knobX = 0.0f, knobY = 0.0f;

    public VirtualPad(Context context, String skin, int alpha, int screenSize) {
        super(context);
        this.assetPath = skin;
        this.configFileName = AppConfig.padSettingFiles[0];
        this.alpha = alpha;
    }

    /** Lays the pad out from pad_setting.ini for a view of width x height. */
    public void layout(int width, int height, float widthInches, float scale) {
        this.globalScale = scale;
        onSizeChanged(width, height);
        this.ready = true;
    }

    /** The stick's base. */
    public void drawBackground(Canvas canvas) {
        if (this.analogStick != null) {
            this.analogStick.draw(canvas);
        }
    }

    /** The ring over the base: its direction frame, moved by the knob offset. */
    public void drawStick(Canvas canvas) {
        if (this.analogStick != null && this.analogStick.visible) {
            float range = this.analogSize * this.analogStick.scale;
            this.analogRing.moveTo((int) (this.analogStick.centerX + this.knobX * range),
                    (int) (this.analogStick.centerY - this.knobY * range));
            this.analogRing.draw(canvas);
        }
    }

    /** Each visible button once; the d-pad sprite fills four slots. */
    public void drawButtons(Canvas canvas) {
        SpriteImage last = null;
        for (SpriteImage button : this.buttons) {
            if (button != null && button != last) {
                button.draw(canvas);
                last = button;
            }
        }
    }

    /** Shows the ring's frame for direction 0 (centre) to 8. */
    public void setDirection(int direction) {
        if (this.analogRing != null && direction >= 0 && direction < 9) {
            this.analogRing.setFrame(direction);
        }
    }

    /** Moves the knob to the stick's axes, each from -1 to 1, up positive. */
    public void moveStick(float x, float y) {
        this.knobX = x;
        this.knobY = y;
    }

    /** Records a key's state and shows its frame; true when the state changed. */
    public boolean updateKey(boolean isPressed, int keyCode) {
        if (keyCode < 0 || keyCode >= this.keyStates.length) {
            return false;
        }
        int state = isPressed ? 1 : 0;
        boolean changed = this.keyStates[keyCode] != state;
        this.keyStates[keyCode] = state;
        setButtonPressed(keyCode, isPressed);
        return changed;
    }

    public void setAnalogVisible(boolean visible) {
        if (!visible) {
            hideAnalog(false);
        } else if (this.analogStick != null) {
            this.analogStick.visible = true;
            this.analogRing.visible = true;
        }
    }
}
