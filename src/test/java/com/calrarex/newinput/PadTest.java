/*
 * Drives the in-game on-screen pad through a real GameHost under Robolectric. Touch events go to
 * the GameOverlay, and the key bitmask the pad produces reaches ShadowEmulator, whose getKeyStates
 * the tests read back. The drawing tests render the decor view in native graphics mode and compare
 * one pixel per sprite. Other tests call the static helpers KeyMapper.getKeyBits and
 * VirtualGamepad.quantizeAngle directly; these share the static VirtualGamepad.direction and read
 * the static InputConfig.controllerType, which is reset to 0 afterwards.
 */
package com.calrarex.newinput;

import static android.view.MotionEvent.*;
import static org.junit.Assert.*;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.view.View;

import com.calrarex.emulator.AppConfig;
import com.calrarex.emulator.GameHost;
import com.calrarex.stub.ShadowEmulator;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.util.ReflectionHelpers;

/** The on-screen pad in the running game: touches reach the core, drawing, alpha, scale, editing. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land-mdpi")
public class PadTest {
    @Rule public TemporaryFolder tmp = new TemporaryFolder();
    private GameHost host;
    private GameOverlay overlay;
    private VirtualPad pad;
    private SpriteImage a, b, stick;

    @Before
    public void start() throws Exception {
        // Both are statics shared by every test, so they are set before the host is built.
        AppConfig.currentPlayer = 0;
        InputConfig.controllerType = 0;
        host = new GameHost(tmp.newFile("game.nes").getPath());
        // overlay and pad are private fields, so they are reached by reflection.
        overlay = ReflectionHelpers.getField(host.activity, "overlay");
        pad = ReflectionHelpers.getField(overlay, "pad");
        // Button 7 sends bit 1 and button 6 sends bit 2; the key-bit table below gives the same
        // values for codes 7 and 6.
        a = pad.buttons[7];
        b = pad.buttons[6];
        stick = ReflectionHelpers.getField(pad, "analogStick");
    }

    /** Sends one event with a pointer (ids 0, 1, ...) at each x,y pair. */
    private void touch(int action, float... xy) {
        // Integer division drops a trailing odd value, so each pointer needs a full x,y pair.
        int n = xy.length / 2;
        PointerProperties[] props = new PointerProperties[n];
        PointerCoords[] coords = new PointerCoords[n];
        for (int i = 0; i < n; i++) {
            props[i] = new PointerProperties();
            props[i].id = i;
            coords[i] = new PointerCoords();
            coords[i].x = xy[2 * i];
            coords[i].y = xy[2 * i + 1];
        }
        long t = SystemClock.uptimeMillis();
        // Pointer ids equal array positions, so an action with pointer index 1 refers to the
        // second x,y pair; the other arguments are neutral values (no meta state or buttons,
        // precision 1).
        overlay.dispatchTouchEvent(obtain(t, t, action, n, props, coords, 0, 0, 1, 1, 0, 0, 0, 0));
    }

    private Bitmap shot() {
        View screen = host.activity.getWindow().getDecorView();
        // The decor view must already be laid out, because Bitmap.createBitmap rejects a zero
        // width or height.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        return bitmap;
    }

    /** A pixel inside the sprite, left of its centre. */
    private static int px(Bitmap bitmap, SpriteImage s) {
        // The sample point is a quarter of the width in from the left edge, on the centre row.
        return bitmap.getPixel(s.bounds.left + s.bounds.width() / 4, (int) s.centerY);
    }

    @Test
    public void pressOnAButtonSendsItsBitUntilReleased() {
        touch(ACTION_DOWN, a.centerX, a.centerY);
        assertEquals(1, ShadowEmulator.getKeyStates());
        touch(ACTION_UP, a.centerX, a.centerY);
        assertEquals(0, ShadowEmulator.getKeyStates());
    }

    @Test
    public void padWithoutCallbackStillSendsKeys() {
        TouchPad touchPad = new TouchPad(pad, overlay, null, null, 0, true, null);
        touchPad.setListener(host.activity);
        touch(ACTION_DOWN, a.centerX, a.centerY);
        assertEquals(1, ShadowEmulator.getKeyStates());
    }

    @Test
    public void stickDraggedRightSendsRight() {
        touch(ACTION_DOWN, stick.centerX, stick.centerY);
        touch(ACTION_MOVE, stick.centerX + 40, stick.centerY);
        // A drag 40 px right of the stick centre quantizes to code 0, which maps to bit 128 in the
        // key-bit table.
        assertEquals(128, ShadowEmulator.getKeyStates());
        touch(ACTION_UP, stick.centerX + 40, stick.centerY);
        assertEquals(0, ShadowEmulator.getKeyStates());
    }

    @Test
    public void twoFingersOnTwoButtonsSendBoth() {
        touch(ACTION_DOWN, b.centerX, b.centerY);
        // ACTION_POINTER_DOWN with index 1 in the index bits means the second pointer (on a) went
        // down while the first stays on b, giving 2 | 1 = 3.
        touch(ACTION_POINTER_DOWN | 1 << ACTION_POINTER_INDEX_SHIFT, b.centerX, b.centerY, a.centerX, a.centerY);
        assertEquals(3, ShadowEmulator.getKeyStates());
        touch(ACTION_POINTER_UP | 1 << ACTION_POINTER_INDEX_SHIFT, b.centerX, b.centerY, a.centerX, a.centerY);
        // Lifting pointer 1 releases a's bit 1 and leaves b's bit 2.
        assertEquals(2, ShadowEmulator.getKeyStates());
        touch(ACTION_UP, b.centerX, b.centerY);
        assertEquals(0, ShadowEmulator.getKeyStates());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void screenShowsStickVisibleButtonsAndPressedFrame() {
        overlay.setVisibility(View.INVISIBLE);
        Bitmap bare = shot();
        overlay.setVisibility(View.VISIBLE);
        Bitmap idle = shot();
        // A pixel that changes between the hidden and shown overlay proves the sprite is drawn;
        // buttons[8] must stay unchanged because it is hidden.
        assertNotEquals(px(bare, stick), px(idle, stick));
        for (int mode : new int[] {4, 5, 6, 7})
            assertNotEquals("button " + mode, px(bare, pad.buttons[mode]), px(idle, pad.buttons[mode]));
        assertEquals("hidden Y", px(bare, pad.buttons[8]), px(idle, pad.buttons[8]));

        touch(ACTION_DOWN, a.centerX, a.centerY);
        // Pressing changes a's drawn pixel, and releasing restores the idle look exactly.
        assertNotEquals(px(idle, a), px(shot(), a));
        touch(ACTION_UP, a.centerX, a.centerY);
        assertEquals(px(idle, a), px(shot(), a));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void alphaChangesTheDrawnPad() {
        Bitmap before = shot();
        overlay.setAlpha(100);
        Bitmap after = shot();
        assertNotEquals(px(before, a), px(after, a));
        assertNotEquals(px(before, stick), px(after, stick));
    }

    @Test
    public void buttonsScaleEnlargesFaceButtonsOnly() {
        int width = a.bounds.width(), startWidth = pad.buttons[4].bounds.width();
        overlay.setButtonsScale(1.5f);
        // Integer arithmetic is used, e.g. a width of 64 scaled by 1.5 is expected as 96;
        // buttons[4] keeps its width.
        assertEquals(width * 3 / 2, a.bounds.width());
        assertEquals(width * 3 / 2, b.bounds.width());
        assertEquals(startWidth, pad.buttons[4].bounds.width());
    }

    @Test
    public void editModeDragMovesButtonWithoutPressingIt() {
        overlay.setEditMode(true);
        float x = a.centerX, y = a.centerY;
        touch(ACTION_DOWN, x, y);
        touch(ACTION_MOVE, x - 20, y - 30);
        touch(ACTION_UP, x - 20, y - 30);
        // In edit mode the sprite centre follows the drag offset within half a pixel, and no key
        // bits are sent.
        assertEquals(x - 20, a.centerX, 0.5f);
        assertEquals(y - 30, a.centerY, 0.5f);
        assertEquals(0, ShadowEmulator.getKeyStates());
    }

    @Test
    public void keyBitsOfDirectionsButtonsAndDiagonals() {
        // Codes 0 to 3 are right, left, down and up (bits 128, 64, 32, 16), and codes 4 to 7 map
        // to bits 8 to 1. Code 12 gives 3, both face bits. Diagonals combine two directions, e.g.
        // 18 = 128 + 16 (right and up).
        int[] codes = {0, 1, 2, 3, 4, 5, 6, 7, 12, 18, 19, 20, 21};
        int[] plain = {128, 64, 32, 16, 8, 4, 2, 1, 3, 144, 160, 96, 80};
        // flag 4 turns the pad a quarter: right->down, left->up, down->left, up->right
        int[] turned = {32, 16, 64, 128, 8, 4, 2, 1, 3, 160, 96, 80, 144};
        try {
            for (int flag : new int[] {0, 4}) {
                InputConfig.controllerType = flag;
                for (int i = 0; i < codes.length; i++)
                    assertEquals("flag " + flag + " code " + codes[i], (flag == 0 ? plain : turned)[i],
                            KeyMapper.getKeyBits(codes[i]));
            }
        } finally {
            InputConfig.controllerType = 0;
        }
        // direction is set first so the test can show that getKeyBits(-1) clears it as well as
        // returning 0.
        VirtualGamepad.direction = 3;
        assertEquals(0, KeyMapper.getKeyBits(-1));
        assertEquals(0, VirtualGamepad.direction);
    }

    @Test
    public void anglesQuantizeTo2And4And8Ways() {
        // With 2 ways the split lies at 180: 179 gives 0 and 181 gives 1.
        assertEquals(0, VirtualGamepad.quantizeAngle(179, 2));
        assertEquals(1, VirtualGamepad.quantizeAngle(181, 2));
        // Angle 0 is down, 90 right, 180 up and 270 left, matching the 8-way codes below; 350
        // falls into the same sector as 0.
        int[] four = {2, 0, 3, 1, 2}; // at 0, 90, 180, 270, 350
        for (int i = 0; i < 5; i++)
            assertEquals(four[i], VirtualGamepad.quantizeAngle(i == 4 ? 350 : i * 90, 4));
        // down, down-right, right, up-right, up, up-left, left, down-left (screen y grows down)
        float[][] v = {{0, 1}, {1, 1}, {1, 0}, {1, -1}, {0, -1}, {-1, -1}, {-1, 0}, {-1, 1}};
        int[] code = {2, 19, 0, 18, 3, 21, 1, 20};
        // Direction numbers run clockwise from up: up is 1, right 3, down 5 and left 7, with the
        // diagonals in between.
        int[] dir = {5, 4, 3, 2, 1, 8, 7, 6};
        for (int i = 0; i < v.length; i++) {
            assertEquals("code " + i, code[i], VirtualGamepad.quantizeAngle(VirtualGamepad.angleOf(v[i][0], v[i][1]), 8));
            assertEquals("direction " + i, dir[i], VirtualGamepad.direction);
        }
        for (int quant : new int[] {2, 4, 8})
            assertEquals(-1, VirtualGamepad.quantizeAngle(Float.NaN, quant));
        assertEquals(6, VirtualGamepad.direction);
    }

    @Test
    public void pressedKeysPackOverlapsAndGiveDpadDirections() {
        // -1 means the point lies on no visible button, and a hidden button counts as absent.
        assertEquals(-1, pad.getPressedKeys(400, 200));
        SpriteImage y = pad.buttons[8];
        assertEquals("hidden button", -1, pad.getPressedKeys((int) y.centerX, (int) y.centerY));
        b.setPosition(a.posX - 10, a.posY);
        // With b moved 10 px left onto a, a's centre hits both sprites and the indices are packed
        // into 4-bit fields: 6 | 7 << 4 = 118.
        assertEquals(6 | 7 << 4, pad.getPressedKeys((int) a.centerX, (int) a.centerY));

        SpriteImage dpad = pad.buttons[12];
        dpad.visible = true;
        // The d-pad sprite is made visible and put in slot 0 so touches on it return direction
        // codes.
        pad.buttons[0] = dpad;
        int cx = (int) dpad.centerX, cy = (int) dpad.centerY;
        // Two pixels from the centre gives -1 (no direction). Twenty pixels right gives code 0
        // (right), and right plus up (smaller y) gives 18, the up-right code.
        assertEquals("near d-pad centre", -1, pad.getPressedKeys(cx + 2, cy));
        assertEquals(0, pad.getPressedKeys(cx + 20, cy));
        assertEquals(18, pad.getPressedKeys(cx + 20, cy - 20));
    }
}
