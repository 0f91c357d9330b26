/*
 * A view that draws an on-screen virtual pad and routes its touch input. init must run first,
 * since it builds the VirtualPad and the TouchPad that reports back through the TouchCallback
 * methods; drawing and layout wait until the pad exists. Key presses go to InputConfig and the
 * pad, stick moves may be thinned out in wide-screen mode, and the scale and alpha setters accept
 * only set ranges before requesting a redraw.
 */
package com.calrarex.newinput;

import android.content.Context;
import android.graphics.Canvas;
import android.os.Vibrator;
import android.util.AttributeSet;
import android.view.Display;
import android.view.View;

import com.calrarex.emulator.AppConfig;
import com.calrarex.listener.GameKeyListener;

public class GameOverlay extends View implements PadControl, TouchCallback {
    private TouchPad controller;
    private int flags = 0;
    private float layoutScale = 1.0f;
    private VirtualPad pad;
    private int padAlpha = 255;
    private float buttonsScale = 1.0f;
    private int style = 0;
    private float stickScale = 1.0f;
    private Vibrator vibrator;

    public GameOverlay(Context context, AttributeSet set) {
        super(context, set);
        requestFocus();
    }

    @Override
    public void refresh() {
        postInvalidate();
    }

    @Override
    public void reset(int index) {
        this.buttonsScale = 1.0f;
        this.padAlpha = 255;
        setAlpha(this.padAlpha);
        setButtonsScale(this.buttonsScale);
        setStickScale(this.buttonsScale);
        this.pad.resetLayout();
        postInvalidate();
    }

    @Override
    public void setButton(int index, boolean pressed) {
        // Only indices 0 to 17 are accepted, and each change is saved through saveToFile(false)
        // before the redraw.
        if (index >= 0 && index < 18) {
            this.pad.setButtonVisible(index, pressed);
            this.pad.saveToFile(false);
            postInvalidate();
        }
    }

    public void init(Display display, View view, int screenSize) {
        this.vibrator = (Vibrator) view.getContext().getSystemService(Context.VIBRATOR_SERVICE);
        // The style index from AppConfig picks one of these four names, so it must be 0 to 3.
        String[] styles = new String[]{"skin_1", "skin_default", "skin_1", "skin_default"};
        this.pad = new VirtualPad(view.getContext(), styles[AppConfig.getVpadStyle(view.getContext())], 255, screenSize);
        this.controller = new TouchPad(this.pad, view, this, this.vibrator, 0, true, null);
        // A frameSkip of 3 enables thinning in onStickMoved; while it is 0, that method returns
        // false at once.
        this.frameSkip = 3;
        this.layoutScale = 1.0f;
        this.redrawPending = false;
    }

    @Override
    public void onRefresh(boolean force) {
        if (force) {
            invalidate();
        } else {
            this.redrawPending = true;
        }
    }

    @Override
    public void onKeyChanged(boolean isPressed, int keyCode) {
        if (this.pad != null) {
            // InputConfig gets the key state first, and the view redraws only when the pad reports
            // a change.
            InputConfig.setButton(keyCode, isPressed);
            boolean changed = this.pad.updateKey(isPressed, keyCode);
            if (changed) {
                postInvalidate();
            }
        }
    }

    private int frameSkip = 0;
    private int frameCounter = 0;

    @Override
    public boolean onStickMoved(float x, float y) {
        // Nothing moves before init has set frameSkip and the pad is ready.
        if (this.frameSkip <= 0 || this.pad == null || !this.pad.ready) {
            return false;
        }
        this.frameCounter++;
        // Centering resets the counter to 0, and 0 % frameSkip is 0, so in wide-screen mode the
        // centered position is always forwarded.
        if (x == 0.0f && y == 0.0f) {
            this.frameCounter = 0;
        }
        // In ANALOG style only the shared direction is applied, and the method returns false.
        if (VirtualGamepad.analogStyle.equals("ANALOG")) {
            this.pad.setDirection(VirtualGamepad.direction);
        } else if (this.controller.wideScreen) {
            // only every frameSkip-th movement is forwarded
            if (this.frameCounter % this.frameSkip == 0) {
                // With frameSkip 3, counts 1 and 2 are dropped and count 3 reaches moveStick.
                this.pad.moveStick(x, y);
                return true;
            }
        } else {
            this.pad.moveStick(x, y);
            return true;
        }
        return false;
    }

    @Override
    public void setAnalogShown(boolean shown) {
        this.pad.setAnalogVisible(shown);
    }

    @Override
    public boolean isButtonPressed(int index) {
        return (index < 0 || index >= 18) ? false : this.pad.isButtonVisible(index);
    }

    public float getButtonsScale() {
        return this.buttonsScale;
    }

    public int getPadAlpha() {
        return this.padAlpha;
    }

    public float getStickScale() {
        return this.stickScale;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (this.pad != null && canvas != null && this.pad.ready) {
            this.pad.drawBackground(canvas);
            this.pad.drawStick(canvas);
            this.pad.drawButtons(canvas);
        }
    }

    @Override
    protected void onSizeChanged(int width, int height, int oldWidth, int oldHeight) {
        if (this.pad != null) {
            // Layout uses the view size, a measure from MathUtil and layoutScale, which init sets
            // to 1.
            this.pad.layout(width, height, MathUtil.measure(this), this.layoutScale);
        }
        super.onSizeChanged(width, height, oldWidth, oldHeight);
    }

    public void setActive(boolean active) {
        this.pad.setEnabled(active);
    }

    public void setAlpha(int alphaValue) {
        // Values of 10 or less, or above 255, are ignored.
        if (alphaValue > 10 && alphaValue <= 255) {
            this.padAlpha = alphaValue;
            this.pad.setAlpha(this.padAlpha);
            postInvalidate();
        }
    }

    public void setAnalogVisible(boolean visible) {
        this.pad.setAnalogVisible(visible);
        postInvalidate();
    }

    public void setButtonsScale(float scale) {
        // Scales from 0.2 up to but not including 2.2 are applied, to sprite group 1.
        if (scale >= 0.2f && scale < 2.2f) {
            this.buttonsScale = scale;
            this.pad.updateGroupSprites(1, this.buttonsScale);
            postInvalidate();
        }
    }

    public void setEditMode(boolean editing) {
        this.controller.setStickyMode(editing);
    }

    public void setGameKeyListener(GameKeyListener listener) {
        this.controller.setListener(listener);
    }

    public void setStickScale(float scale) {
        // Same range as the buttons, applied through updateSprites.
        if (scale >= 0.2f && scale < 2.2f) {
            this.stickScale = scale;
            this.pad.updateSprites(this.stickScale);
            postInvalidate();
        }
    }

    public void setStyle(int mode) {
        // Modes 0 to 3 are stored; others are ignored.
        if (mode >= 0 && mode < 4) {
            this.style = mode;
            postInvalidate();
        }
    }

    private boolean redrawPending = false;
}
