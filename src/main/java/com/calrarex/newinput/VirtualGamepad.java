/*
 * Builds and runs an on-screen touch gamepad. loadConfig reads an INI pad layout, copying a
 * default asset into place when the file is missing, and loadSection hands each ANALOG or BUTTON
 * section to loadAnalog or loadButton. Those create SpriteImage objects and file them into an
 * 18-slot buttons array by mode, and layoutButtons places them against the view size;
 * onSizeChanged drives this whole chain. At touch time getPressedKeys turns a point into a d-pad
 * direction id or a packed set of slot indices, while the analog helpers map stick touches.
 * onTouchDown, setAlpha and the scale methods edit the layout, and saveToFile writes it back to
 * the same INI path.
 */
package com.calrarex.newinput;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Point;
import android.graphics.Rect;

import com.calrarex.emulator.AppConfig;
import com.calrarex.emulator.EmuActivity;

import java.io.File;
import java.util.HashMap;
import java.util.Set;

public class VirtualGamepad {
    /**
     * Written by updateTouchPolar and read straight after by getPressedKeys: the angle is in
     * degrees from 0 to 360, and the distance is measured in half-box units, so 1 is the box edge
     * along an axis.
     */
    float touchAngle;
    float touchDistance;
    /**
     * A second direction code set by quantizeAngle. For 2 or 4 steps it equals the returned id;
     * for 8 steps it counts clockwise from 1 for up (right 3, down 5, left 7).
     */
    public static int direction = 0;
    /**
     * Multiplier on the outer analog limit in isInAnalogRange.
     */
    public static int analogSensitivity = 2;
    /**
     * Set by loadAnalog to the stick shape that was loaded.
     */
    public static String analogStyle = "ANALOG";
    private boolean configLoaded;
    /**
     * Maps key names to button slots and direction ids; filled by the static block below.
     */
    protected static final HashMap buttonIds = new HashMap();
    protected final Context context;
    protected final Resources resources;
    protected int keysCount;
    protected int screenWidth;
    protected int screenHeight;
    protected SpriteImage analogRing;
    /**
     * Scale group per slot, read by updateGroupSprites: 0 is the d-pad, 1 the face, shoulder and
     * number buttons, 2 start and coin.
     */
    private final int[] buttonGroups;
    protected float buttonScaleLimit;
    protected int referenceWidth;
    protected int alpha;
    protected float globalScale;
    /**
     * Indexed by mode: slots 0 to 3 all hold the single d-pad sprite, 4 is start, 5 coin, 6 to 15
     * the other buttons and 17 the player button. Unfilled slots stay null, so every loop checks
     * for null.
     */
    public SpriteImage[] buttons;
    public boolean hasAnalog;
    protected String assetPath;
    protected String configFileName;
    protected SpriteImage analogStick;
    public boolean enabled;
    /**
     * analogStart, analogSize and analogExtent are in unscaled sprite pixels, derived from the
     * stick's halfWidth in loadAnalog; callers divide touch values by the stick scale before
     * comparing.
     */
    public int analogStart;
    public int analogSize;
    public int analogExtent;
    public float uiScale;
    public boolean analogActive;
    /**
     * Last view size, 800x480 until the first onSizeChanged; resetLayout reuses it and onTouchDown
     * passes it as the limits to clampPosition.
     */
    private int viewWidth;
    private int viewHeight;
    /**
     * Set by resetLayout so the next onSizeChanged runs layoutButtons, then cleared there.
     */
    private boolean layoutPending;
    public int[] keyStates;
    private SharedPreferences prefs;

    /**
     * Maps a normalized offset to degrees where screen-down is 0, right 90, up 180 and left 270 (y
     * grows downward).
     */
    public static float angleOf(float tx, float ty) {
        float ang;
        // With tx 0 the division gives plus or minus Infinity, so atan returns plus or minus 90
        // degrees; with both inputs 0 the result is NaN, which quantizeAngle turns into -1.
        ang = (float) Math.atan(ty / tx);
        ang = radToDeg(ang) - 90;
        // Shifts the left half-plane so that, after abs, angles run from 0 to 360; for example tx
        // -1, ty 0 gives -90 - 180 = -270, which becomes 270.
        if (tx < 0) ang -= 180;
        return Math.abs(ang);
    }

    /**
     * Returns a direction id using the numbering of buttonIds (right 0, left 1, down 2, up 3,
     * diagonals 18 to 21). Any quant other than 2 or 4 is handled as 8 steps.
     */
    public static int quantizeAngle(float angle, int quant) {
        int res = -1;
        if (quant == 2) {
            if (angle < 180.f) {
                res = 0;
                direction = 0;
            } else if (angle >= 180.0f) {
                res = 1;
                direction = 1;
            }
            return res;
        }
        if (quant == 4) {
            // Four 90-degree sectors centred on down (0), right (90), up (180) and left (270).
            if ((angle >= 315.0f) || (angle < 45.0f)) {
                res = 2;
                direction = 2;
            } else if ((angle >= 45.0f) && (angle < 135.0f)) {
                res = 0;
                direction = 0;
            } else if ((angle >= 135.0f) && (angle < 225.0f)) {
                res = 3;
                direction = 3;
            } else if ((angle >= 225.0f) && (angle < 315.0f)) {
                res = 1;
                direction = 1;
            }
            return res;
        }
        // Eight sectors of about 45 degrees. For example 45 lies between down and right and gives
        // 19, which buttonIds names rightdown.
        if ((angle >= 337.0f) || (angle < 23.0f)) {
            res = 2;
            direction = 5;
        } else if ((angle >= 23.0f) && (angle < 67.0f)) {
            res = 19;
            direction = 4;
        } else if ((angle >= 67.0f) && (angle < 113.0f)) {
            res = 0;
            direction = 3;
        } else if ((angle >= 113.0f) && (angle < 157.0f)) {
            res = 18;
            direction = 2;
        } else if ((angle >= 157.0f) && (angle < 202.0f)) {
            res = 3;
            direction = 1;
        } else if ((angle >= 202.0f) && (angle < 247.0f)) {
            res = 21;
            direction = 8;
        } else if ((angle >= 247.0f) && (angle < 292.0f)) {
            res = 1;
            direction = 7;
        } else if ((angle >= 292.0f) && (angle < 337.0f)) {
            res = 20;
            direction = 6;
        }
        return res;
    }

    /**
     * Scales the touch into -1..1 on each axis around the rectangle's centre, separately for each
     * half, so uneven halves still reach exactly plus or minus 1 at the edges.
     */
    private void updateTouchPolar(Point touchPoint, Rect bounds) {
        float xNorm;
        float yNorm;
        int cx = bounds.left + bounds.width() / 2;
        int cy = bounds.top + bounds.height() / 2;
        if (touchPoint.x == cx) {
            xNorm = 0;
        } else if (touchPoint.x >= cx) {
            xNorm = ((float) (touchPoint.x - cx)) / (float) (bounds.right - cx);
        } else {
            // Left half: with left 0 and cx 50, x 25 gives 25/50 - 1 = -0.5, and x 0 gives -1.
            xNorm = ((float) (touchPoint.x - bounds.left)) / (float) (cx - bounds.left) - 1.0F;
        }
        if (touchPoint.y == cy) {
            yNorm = 0;
        } else if (touchPoint.y >= cy) {
            yNorm = ((float) (touchPoint.y - cy)) / (float) (bounds.bottom - cy);
        } else {
            yNorm = ((float) (touchPoint.y - bounds.top)) / (float) (cy - bounds.top) - 1.0F;
        }
        this.touchAngle = angleOf(xNorm, yNorm);
        this.touchDistance = (float) Math.sqrt(xNorm * xNorm + yNorm * yNorm);
    }

    /**
     * Builds one button sprite from a BUTTON_* section and its PNG frames, then files it into
     * buttons and buttonGroups by mode.
     */
    private void loadButton(String assetDir, String sectionName, IniSection section) {
        if (sectionName.equals("BUTTON_PLAYER")) {
            return;
        }
        // x and y are offsets in density units that layoutButtons adds to the slot position chosen
        // by index.
        int offsetX = ParseUtils.parseIntOr(section.getValue("x"), 0);
        int offsetY = ParseUtils.parseIntOr(section.getValue("y"), 0);
        int lastIndex = ParseUtils.parseIntOr(section.getValue("index"), -1);
        boolean visible = ParseUtils.parseBooleanOr(section.getValue("visible"), false);
        float scale = ParseUtils.parseFloatOr(section.getValue("scale"), 1.0F);
        SpriteImage spriteImage = new SpriteImage(this.resources, assetDir + "/" + sectionName + ".png", true);
        spriteImage.offsetX = offsetX;
        spriteImage.offsetY = offsetY;
        spriteImage.lastIndex = lastIndex;
        spriteImage.scale = scale;
        spriteImage.visible = visible;
        // The shared alpha field ends up holding the value of whichever section was loaded last;
        // the default is 160.
        this.alpha = ParseUtils.parseIntOr(section.getValue("alpha"), 160);
        spriteImage.applyAlpha(this.alpha);
        // The d-pad is forced visible and placed in all four direction slots, so setButtonPressed
        // can find it through mode 1.
        if (sectionName.equalsIgnoreCase("BUTTON_DPAD")) {
            spriteImage.visible = true;
            spriteImage.mode = 1;
            this.buttonGroups[1] = 0;
            this.buttonGroups[0] = 0;
            this.buttonGroups[3] = 0;
            this.buttonGroups[2] = 0;
            this.buttons[1] = spriteImage;
            this.buttons[0] = spriteImage;
            this.buttons[3] = spriteImage;
            this.buttons[2] = spriteImage;
            // Frame i+1 shows direction i pressed, matching the mode+1 frame that setButtonPressed
            // selects; frame 0 is the released image.
            for (int i = 0; i < KeyMapper.keyMap.length; ++i) {
                spriteImage.loadFrame(i + 1, this.resources, assetDir + "/" + "ANALOG" + "_" + i + "+.png", true);
            }
        } else if (sectionName.equalsIgnoreCase("BUTTON_START")) {
            // Start keeps the visibility read from the file, unlike coin, which is forced visible.
            spriteImage.mode = 4;
            spriteImage.loadFrame(1, this.resources, assetDir + "/" + sectionName + "_P.png", true);
            this.buttonGroups[4] = 2;
            this.buttons[4] = spriteImage;
        } else if (sectionName.equalsIgnoreCase("BUTTON_COIN")) {
            spriteImage.visible = true;
            spriteImage.loadFrame(1, this.resources, assetDir + "/" + sectionName + "_P.png", true);
            spriteImage.mode = 5;
            this.buttonGroups[5] = 2;
            this.buttons[5] = spriteImage;
        } else {
            // Every other button gets a pressed frame 1 from its _P image.
            spriteImage.loadFrame(1, this.resources, assetDir + "/" + sectionName + "_P.png", true);
            if (sectionName.equalsIgnoreCase("BUTTON_X")) {
                spriteImage.mode = 6;
                this.buttons[6] = spriteImage;
            } else if (sectionName.equalsIgnoreCase("BUTTON_A")) {
                spriteImage.mode = 7;
                this.buttons[7] = spriteImage;
            } else if (sectionName.equalsIgnoreCase("BUTTON_Y")) {
                spriteImage.mode = 8;
                this.buttons[8] = spriteImage;
            } else if (sectionName.equalsIgnoreCase("BUTTON_B")) {
                spriteImage.mode = 9;
                this.buttons[9] = spriteImage;
            } else if (sectionName.equalsIgnoreCase("BUTTON_L1")) {
                spriteImage.mode = 10;
                this.buttons[10] = spriteImage;
            } else if (sectionName.equalsIgnoreCase("BUTTON_R1")) {
                spriteImage.mode = 11;
                this.buttons[11] = spriteImage;
            } else if (sectionName.equalsIgnoreCase("BUTTON_1")) {
                spriteImage.mode = 12;
                this.buttons[12] = spriteImage;
            } else if (sectionName.equalsIgnoreCase("BUTTON_2")) {
                spriteImage.mode = 13;
                this.buttons[13] = spriteImage;
            } else if (sectionName.equalsIgnoreCase("BUTTON_3")) {
                spriteImage.mode = 14;
                this.buttons[14] = spriteImage;
            } else if (sectionName.equalsIgnoreCase("BUTTON_4")) {
                spriteImage.mode = 15;
                this.buttons[15] = spriteImage;
            } else if (sectionName.equalsIgnoreCase("BUTTON_PLAYER") && InputConfig.swapEnabled && visible) {
                spriteImage.mode = 17;
                this.buttons[17] = spriteImage;
                spriteImage.loadFrame(1, this.resources, assetDir + "/" + sectionName + "2.png", true);
                spriteImage.loadFrame(2, this.resources, assetDir + "/" + sectionName + "3.png", true);
                spriteImage.loadFrame(3, this.resources, assetDir + "/" + sectionName + "4.png", true);
            }
            // Only modes 0 to 15 join group 1; an unmatched section name leaves buttonGroups
            // unchanged.
            if (spriteImage.mode >= 0 && spriteImage.mode < 16) {
                this.buttonGroups[spriteImage.mode] = 1;
            }
        }
    }

    /**
     * Loads the stick and ring sprites, reads their position, scale and alpha, and derives the
     * touch zones from the stick's halfWidth.
     */
    private void loadAnalog(String assetDir, String sectionName, IniSection section, boolean isHat) {
        // The shape comes from the ANALOG preference (default "ANALOG"), not from the INI section;
        // it selects the image file prefix.
        String shape = this.prefs.getString("ANALOG", "ANALOG");
        // ANALOGR uses a single ring image and makes it visible at once.
        if (shape.equals("ANALOGR")) {

            this.analogStick = new SpriteImage(this.resources, assetDir + "/" + shape + ".png", true);
            this.analogRing = new SpriteImage(this.resources, assetDir + "/" + shape + "_2.png", true);

            this.analogRing.visible = true;
            analogStyle = "ANALOGR";
        } else {
            // The default style loads nine ring frames, indexed 0 to 8.
            analogStyle = "ANALOG";
            this.analogStick = new SpriteImage(this.resources, assetDir + "/" + shape + ".png", true);
            this.analogRing = new SpriteImage(this.resources, assetDir + "/" + shape + "_0.png", true);
            this.analogRing.loadFrame(1, this.resources, assetDir + "/" + shape + "_1.png", true);
            this.analogRing.loadFrame(2, this.resources, assetDir + "/" + shape + "_2.png", true);
            this.analogRing.loadFrame(3, this.resources, assetDir + "/" + shape + "_3.png", true);
            this.analogRing.loadFrame(4, this.resources, assetDir + "/" + shape + "_4.png", true);
            this.analogRing.loadFrame(5, this.resources, assetDir + "/" + shape + "_5.png", true);
            this.analogRing.loadFrame(6, this.resources, assetDir + "/" + shape + "_6.png", true);
            this.analogRing.loadFrame(7, this.resources, assetDir + "/" + shape + "_7.png", true);
            this.analogRing.loadFrame(8, this.resources, assetDir + "/" + shape + "_8.png", true);
        }
        // fall back to a bitmap when the png could not be loaded
        if ((
                this.analogStick.width == 0) && (this.analogStick.height == 0)) {
            // Width and height both 0 is the sign that the PNG did not load, so the BMP is tried
            // instead.
            this.analogStick = new SpriteImage(this.resources, assetDir + "/" + shape + ".bmp", true);
        }
        this.hasAnalog = true;
        this.analogStick.visible = true;
        this.analogStick.posX = ParseUtils.parseIntOr(section.getValue("x"), 0);
        this.analogStick.posY = ParseUtils.parseIntOr(section.getValue("y"), 0);
        this.analogStick.scale = ParseUtils.parseFloatOr(section.getValue("scale"), 1.0F);
        this.alpha = ParseUtils.parseIntOr(section.getValue("alpha"), 255);
        this.analogStick.applyAlpha(this.alpha);
        this.analogRing.applyAlpha(this.alpha);

        // Worked example with halfWidth 100: deadzone 2 gives start 2*100/20 = 10, and expandzone
        // 1 gives extent 100/2 = 50.
        this.analogStart = ((int) (AppConfig.getAnalogDeadzone(this.context) * this.analogStick.halfWidth / 20f));
        this.analogSize = this.analogStick.halfWidth;
        this.analogExtent = ((int) (AppConfig.getAnalogExpandzone(this.context) * this.analogStick.halfWidth / 2f));
        // Button expand zone 3 gives uiScale 2, doubling every hit box in getPressedKeys; uiScale
        // is set only here.
        this.uiScale = (1.0F + AppConfig.getButtonExpandzone(this.context) / 3f);
        this.analogActive = false;
    }

    /**
     * Skips empty and null names and the non-control sections INFO, MASK_COLOR and the
     * "[<sectionless!>]" entry.
     */
    private boolean isSectionName(String sectionName) {
        return (sectionName != null) && (sectionName.length() > 0) && (!sectionName.equals("INFO")) && (!sectionName.equals("MASK_COLOR")) && (!sectionName.equals("[<sectionless!>]"));
    }

    /**
     * Converts using 3.14159 for pi, so results are off by a tiny amount, for example about
     * 90.00005 for pi/2.
     */
    static float radToDeg(float rad) {
        return 180.0F * rad / 3.14159F;
    }

    /**
     * Sets defaults only; sprites exist after the first onSizeChanged, which loads the config.
     */
    public VirtualGamepad(Context context) {
        this.screenWidth = 0;
        this.screenHeight = 0;
        this.referenceWidth = 0;
        this.buttonScaleLimit = 0.0F;
        this.viewWidth = 800;
        this.viewHeight = 480;
        this.layoutPending = false;
        this.keyStates = new int[18];

        this.context = context;
        this.resources = context.getResources();
        this.buttons = new SpriteImage[18];
        this.buttonGroups = new int[18];

        this.hasAnalog = false;
        this.alpha = 255;
        this.globalScale = 1.0F;
        this.enabled = true;
        this.keysCount = 6;
        // Private preference file that holds the analog shape choice read by loadAnalog.
        this.prefs = this.context.getSharedPreferences("ANALOG", Context.MODE_PRIVATE);
    }

    /**
     * Writes INFO, ANALOG and BUTTON sections into a fresh IniConfig at the same path that
     * loadConfig reads.
     */
    private void saveConfig() {
        String path = AppConfig.parentPath(EmuActivity.romPath) + "/" + AppConfig.padSettingFiles[0];
        IniConfig config = new IniConfig(path);

        saveInfoSection(config);
        saveAnalogSection(config);
        saveButtonSection(config);

        config.save();
        config.clear();
    }

    private void saveInfoSection(IniConfig config) {
        config.setValue("INFO", "screenWidth", String.valueOf(this.screenWidth));
        config.setValue("INFO", "screenHeight", String.valueOf(this.screenHeight));
    }

    private void saveButtonSection(IniConfig config) {
        // The two arrays run in parallel: sectionNames[i] is saved from buttons[buttonModes[i]].
        // Null slots are skipped, so no section is written for them.
        String[] sectionNames = {"BUTTON_DPAD", "BUTTON_START", "BUTTON_COIN", "BUTTON_PLAYER", "BUTTON_X", "BUTTON_A", "BUTTON_Y", "BUTTON_B", "BUTTON_L1", "BUTTON_R1", "BUTTON_1", "BUTTON_2", "BUTTON_3", "BUTTON_4"};
        int[] buttonModes = {1, 4, 5, 17, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15};
        for (int i = 0; i < sectionNames.length; i++) {
            String sectionName = sectionNames[i];
            SpriteImage button = this.buttons[buttonModes[i]];
            if (button != null) {
                // Saves offsetX and offsetY under x and y, the keys loadButton reads back into the
                // same fields.
                config.setValue(sectionName, "x", String.valueOf(button.offsetX));
                config.setValue(sectionName, "y", String.valueOf(button.offsetY));
                config.setValue(sectionName, "visible", String.valueOf(button.visible));
                config.setValue(sectionName, "scale", String.valueOf(button.scale));
                config.setValue(sectionName, "alpha", String.valueOf(button.alpha));
                config.setValue(sectionName, "index", String.valueOf(button.lastIndex));
            }
        }
    }

    /**
     * Saves the stick's posX and posY under x and y, which loadAnalog reads back into posX and
     * posY.
     */
    private void saveAnalogSection(IniConfig config) {
        if (this.analogStick != null) {
            int deadzonePercent = this.analogStart * 100 / this.analogStick.halfWidth;
            int rangePercent = this.analogSize * 100 / this.analogStick.halfWidth;
            int expandPercent = this.analogExtent * 100 / this.analogStick.halfWidth;

            config.setValue("ANALOG", "x", String.valueOf(this.analogStick.posX));
            config.setValue("ANALOG", "y", String.valueOf(this.analogStick.posY));
            config.setValue("ANALOG", "scale", String.valueOf(this.analogStick.scale));
            config.setValue("ANALOG", "alpha", String.valueOf(this.analogStick.alpha));
        }
    }

    /**
     * Forces layoutButtons on a reload at the last known view size.
     */
    public void resetLayout() {
        this.layoutPending = true;
        this.onSizeChanged(this.viewWidth, this.viewHeight);
    }

    /**
     * Scales stick and ring together; loadAnalog always creates both, so the ring is present
     * whenever the stick is.
     */
    public void updateSprites(float scale) {
        float scaleFactor = this.globalScale * scale;
        if (this.analogStick != null) {
            this.analogStick.setScale(scaleFactor);
            this.analogRing.setScale(scaleFactor);
        }
    }

    /**
     * Scales every filled slot in the given buttonGroups group; the d-pad sprite appears in four
     * slots and is scaled four times to the same value.
     */
    public void updateGroupSprites(int group, float scale) {
        float scaleFactor = scale * this.globalScale;
        for (int i = 0; i < this.buttons.length; ++i) {
            if (this.buttons[i] != null && this.buttonGroups[i] == group) {
                this.buttons[i].setScale(scaleFactor);
            }
        }
    }

    /**
     * Places every sprite from the view size: coin and start at the top left, the player button at
     * the top right, the d-pad at the bottom left, and the face buttons on a grid anchored to the
     * bottom-right corner.
     */
    void layoutButtons(int width, int height) {
        int stickMargin;
        int spriteHeight;

        // Pads are in density-independent units, converted with SpriteImage.density.
        int smallPad = (int) (28.0f * SpriteImage.density);
        int largePad = (int) (34.0f * SpriteImage.density);
        if (this.buttons[5] != null) {
            this.buttons[5].setPosition(0, 0);
        }
        if (this.buttons[4] != null && this.buttons[5] != null) {
            this.buttons[4].setPosition(this.buttons[5].width, 0);
        }
        if (InputConfig.swapEnabled && this.buttons[17] != null) {
            this.buttons[17].setPosition(width - this.buttons[17].width - largePad, smallPad);
        }
        if (this.buttons[1] != null) {
            spriteHeight = this.buttons[1].height;
            this.buttons[1].setPosition(largePad, height - spriteHeight);
        }
        int spacing = (int) (30.0f * SpriteImage.density);
        int[] modes = new int[]{6, 7, 8, 9, 10, 11, 12, 13, 14, 15};
        // Cell size for the grid is taken from button X, or from A when X is absent; both cell
        // width and height use this width.
        int btnWidth = this.buttons[6] != null ? this.buttons[6].width : this.buttons[7].width;
        // default slot positions, indexed by each button's configured index
        float[][] configs = {
                {width - (btnWidth * 2 + spacing * 2), height - (btnWidth + spacing)},
                {width - (btnWidth + spacing), height - (btnWidth + spacing)},
                {width - (btnWidth * 2 + spacing * 2), height - (btnWidth * 2 + spacing * 2)},
                {width - (btnWidth + spacing), height - (btnWidth * 2 + spacing * 2)},
                {width - (btnWidth * 3 + spacing * 3), height - (btnWidth + spacing)},
                {width - (btnWidth * 3 + spacing * 3), height - (btnWidth * 2 + spacing * 2)},
                {width - (btnWidth * 2 + spacing * 2), height - (btnWidth * 3 + spacing * 3)},
                {width - (btnWidth + spacing), height - (btnWidth * 3 + spacing * 3)},
                {width - (btnWidth * 4 + spacing * 4), height - (btnWidth + spacing)},
                {width - (btnWidth * 4 + spacing * 4), height - (btnWidth * 2 + spacing * 2)}
        };
        // Each button's configured index has to lie between 0 and 9, the rows of configs. Example:
        // width 800, btnWidth 100 and spacing 60 put index 1 at x 800 - 160 = 640, plus offsetX
        // times density.
        for (int i : modes) {
            if (this.buttons[i] != null && configs != null) {
                this.buttons[i].setPosition((int) (configs[this.buttons[i].lastIndex][0] + (float) this.buttons[i].offsetX * SpriteImage.density), (int) (configs[this.buttons[i].lastIndex][1] + (float) this.buttons[i].offsetY * SpriteImage.density));
            }
        }
        // The stick sits 50 dp in from the left, raised by half that margin from the bottom, and
        // the ring takes the stick's alpha.
        if (this.analogStick != null) {
            this.hasAnalog = true;
            this.analogStick.visible = true;
            this.analogRing.visible = true;
            this.analogRing.alpha = this.analogStick.alpha;
            spriteHeight = this.analogStick.height;
            stickMargin = (int) (50.0f * SpriteImage.density);
            this.analogStick.setPosition(stickMargin, height - spriteHeight - stickMargin / 2);
        }
    }


    /**
     * Changes every slot with that mode, so all four d-pad slots change together.
     */
    public void setButtonVisible(int mode, boolean visible) {
        for (int i = 0; i < this.buttons.length; ++i) {
            if (this.buttons[i] == null || this.buttons[i].mode != mode) continue;
            this.buttons[i].visible = visible;
        }
    }

    /**
     * Loads sections in whatever order getSectionNames returns them, with empty flags, so
     * loadAnalog is never asked for a hat here.
     */
    protected void loadSections(IniConfig config) {
        Set<String> names = config.getSectionNames();
        for (String name : names) {
            if (!isSectionName(name)) continue;
            IniSection section = config.getSection(name);
            if (section == null) continue;
            loadSection(name, section, "");
        }
    }

    /**
     * Loads the layout from the pad settings file beside the ROM's parent path; the two parameters
     * are not read.
     */
    public void loadConfig(String padLayoutName, int preferredKeyCount) {
        String configPath = AppConfig.parentPath(EmuActivity.romPath) + "/" + AppConfig.padSettingFiles[0];

        File configFile = new File(configPath);
        // Set before any file work, whether or not the file exists.
        this.configLoaded = true;
        if (!configFile.exists()) {
            // Copies the bundled default layout into place so the IniConfig below has a file to
            // read.
            InputConfig.copyAsset(this.context, AppConfig.parentPath(EmuActivity.romPath) + "/", AppConfig.padSettingFiles[0]);
        }
        IniConfig config = new IniConfig(configPath);

        // Reads INFO values with defaults: referenceWidth 0, buttonScaleLimit 0 and keysCount 4.
        this.referenceWidth = ParseUtils.parseIntOr(config.getValue("INFO", "referenceScreenWidthPixels"), 0);
        this.buttonScaleLimit = ParseUtils.parseFloatOr(config.getValue("INFO", "buttonsNoScaleBeyondScreenWidthInches"), 0.0F);
        this.keysCount = ParseUtils.parseIntOr(config.getValue("INFO", "keysCount"), 4);
        // Without these keys the size already known (such as the view's) is kept.
        this.screenWidth = ParseUtils.parseIntOr(config.getValue("INFO", "screenWidth"), this.screenWidth);
        this.screenHeight = ParseUtils.parseIntOr(config.getValue("INFO", "screenHeight"), this.screenHeight);
        loadSections(config);

        config.clear();
    }

    /**
     * A name containing ANALOG is tested first, so a name containing both words is loaded as the
     * analog stick.
     */
    protected void loadSection(String sectionName, IniSection section, String flags) {

        if (sectionName.contains("ANALOG")) {
            loadAnalog(this.assetPath, sectionName, section, flags.contains("hat"));
        } else if (sectionName.contains("BUTTON")) {
            loadButton(this.assetPath, sectionName, section);
        }
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    /**
     * Returns the first match's visibility, or false when no sprite has that mode.
     */
    public boolean isButtonVisible(int mode) {
        boolean visible = false;
        for (int i = 0; i < this.buttons.length; ++i) {
            if (this.buttons[i] == null || this.buttons[i].mode != mode) continue;
            visible = this.buttons[i].visible;
            break;
        }
        return visible;
    }

    /**
     * Applies alpha to every filled slot and to the stick and ring, and stores it for later use.
     */
    public void setAlpha(int alpha) {
        this.alpha = alpha;
        int i = 0;
        while (i < this.buttons.length) {
            if (this.buttons[i] != null) {
                this.buttons[i].applyAlpha(alpha);
            }
            ++i;
        }
        if (this.analogStick != null) {
            this.analogStick.applyAlpha(alpha);
            this.analogRing.applyAlpha(alpha);
        }
    }

    /**
     * Records the view size and fills the screen size from it only while still 0, then reloads the
     * INI.
     */
    public void onSizeChanged(int newWidth, int newHeight) {
        this.viewWidth = newWidth;
        this.viewHeight = newHeight;
        if (this.screenWidth == 0) {
            this.screenWidth = newWidth;
        }

        if (this.screenHeight == 0) {
            this.screenHeight = newHeight;
        }

        // Each call rebuilds the sprites of every section in the file, so position edits not yet
        // saved are replaced by the file's values.
        loadConfig(this.configFileName, this.keysCount);
        if (this.configLoaded || this.layoutPending) {
            this.layoutButtons(newWidth, newHeight);
            this.layoutPending = false;
        } else {
            int i = 0;
            while (i < this.buttons.length) {
                if (this.buttons[i] != null) {
                    this.buttons[i].setPosition(this.buttons[i].posX, this.buttons[i].posY);
                }
                ++i;
            }
            if (this.analogStick != null) {
                this.analogStick.setPosition(this.analogStick.posX, this.analogStick.posY);
            }
        }
    }

    /**
     * Hides both stick sprites; the argument is not read.
     */
    public void hideAnalog(boolean consumed) {
        if (this.analogStick != null) {
            this.analogStick.visible = false;
        }

        if (this.analogRing != null) {
            this.analogRing.visible = false;
        }
    }

    /**
     * Sets the frame of the sprite that serves the given mode and returns true only for the player
     * button (mode 17).
     */
    public boolean setButtonPressed(int mode, boolean pressed) {
        boolean res = false;
        int spriteMode = mode;
        int resState;

        // Modes 0 to 3 are the d-pad directions; pressing right (0) shows frame 1, and releasing
        // shows frame 0.
        if (mode == 1 || mode == 3 || mode == 0 || mode == 2) {
            // all four directions share the d-pad sprite, whose frame is the direction + 1
            spriteMode = 1;
            if (pressed) {
                resState = mode + 1;
            } else {
                resState = 0;
            }
        } else {
            resState = 0;
        }
        int idx = -1;
        for (int i = 0; i < this.buttons.length; ++i) {
            if (this.buttons[i] == null || this.buttons[i].mode != spriteMode) continue;
            idx = i;
            break;
        }
        if (idx != -1) {
            if (spriteMode != 1) {
                // The player button keeps its frame on press and steps to the next one on release.
                if (spriteMode == 17) {
                    resState = this.buttons[idx].frame;
                    if (!pressed) {
                        // With extraFlags 4 the frames cycle 0, 1, 2, 3 and back to 0, and the new
                        // frame becomes AppConfig.currentPlayer.
                        resState = this.buttons[idx].frame < InputConfig.extraFlags - 1 ? this.buttons[idx].frame + 1 : 0;
                        AppConfig.currentPlayer = resState;
                        // Entries 0-3 of AppConfig.keyMapA are cleared.
                        AppConfig.keyMapA[3] = 0;
                        AppConfig.keyMapA[2] = 0;
                        AppConfig.keyMapA[1] = 0;
                        AppConfig.keyMapA[0] = 0;
                    }
                    res = true;
                } else if (pressed) {
                    resState = 1;
                } else {
                    resState = 0;
                }
            }
            this.buttons[idx].setFrame(resState);
        }
        return res;
    }

    /**
     * Maps a scaled distance to 0..1 across the zone from analogStart to analogSize. Example:
     * start 10, size 100, scale 1 and x 55 give 45/90 = 0.5; anything below start clamps to 0.
     */
    public float normalizeAnalogX(float x) {
        return MathUtil.clamp((x / this.analogStick.scale - (float) this.analogStart) / (float) (this.analogSize - this.analogStart), 0.0F, 1.0F);
    }

    /**
     * Creates the directory for the config path first, because saveConfig writes to that same
     * path.
     */
    public void saveToFile(boolean persistAnalogExtras) {
        String configPath = AppConfig.parentPath(EmuActivity.romPath) + "/" + AppConfig.padSettingFiles[0];
        AppConfig.ensureDirectory(configPath);
        saveConfig();
    }

    /**
     * Grabs the first button whose bounds hold the point, or else the stick, and moves it with
     * clampPosition using the view size as limits. Buttons are tested first, so they win where
     * they overlap the stick.
     */
    public boolean onTouchDown(int x, int y) {

        boolean wasEnabled = false;
        for (int i = 0; i < this.buttons.length; ++i) {
            if (this.buttons[i] == null || !this.buttons[i].bounds.contains(x, y)) continue;
            this.buttons[i].clampPosition(x, y, this.viewWidth, this.viewHeight);
            wasEnabled = true;

            break;
        }
        if (!wasEnabled && this.analogStick != null && this.analogStick.bounds.contains(x, y)) {
            this.analogStick.clampPosition(x, y, this.viewWidth, this.viewHeight);
            this.analogRing.clampPosition(x, y, this.viewWidth, this.viewHeight);
            wasEnabled = true;
        }
        return wasEnabled;
    }

    /**
     * Returns a d-pad direction id, up to four packed slot indices, or -1 when no visible button
     * is hit.
     */
    public int getPressedKeys(int x, int y) {
        int count = 0;
        int keys = 0;
        for (int i = 0; i < this.buttons.length; i++) {
            SpriteImage button = this.buttons[i];
            if (button != null && button.visible) {
                // The hit box is the sprite size times uiScale and the button's scale, centred on
                // the sprite's centre.
                float hitScale = this.uiScale * button.scale;
                int left = (int) (button.centerX - button.halfWidth * hitScale);
                int top = (int) (button.centerY - button.halfHeight * hitScale);
                int right = (int) (button.width * hitScale) + left;
                int bottom = (int) (button.height * hitScale) + top;
                if (x >= left && x < right && y >= top && y < bottom) {
                    if (i < 4) {
                        // the d-pad fills slots 0-3 and yields a single direction from the touch angle
                        updateTouchPolar(new Point(x, y), new Rect(left, top, right, bottom));
                        // A touch within 0.1 of the d-pad centre returns -1, because no direction
                        // is clear there.
                        if (this.touchDistance > 0.1F) {
                            return quantizeAngle(this.touchAngle, 8);
                        }
                        return -1;
                    }
                    // Only the first four hits in slot order are kept. Example: X (6) and A (7)
                    // pack into 6 | 7 << 4 = 118.
                    if (count >= 4) {
                        break;
                    }
                    // up to four button indices, packed into 4-bit slots
                    keys |= i << count * 4;
                    count++;
                }
            }
        }
        // Packed slots are all 4 or more, so keys is 0 only when nothing was hit.
        if (keys == 0) {
            keys = -1;
        }
        return keys;
    }

    /**
     * Tests an unscaled distance against the stick zones; the lower limit is analogStart in both
     * cases.
     */
    public boolean isInAnalogRange(float x) {
        boolean res = true;
        float s = x / this.analogStick.scale;


        // A touch inside half the stick radius sets the shared TouchPad.consumed flag; this method
        // sets that flag but never clears it.
        if (s < this.analogSize / 2) {
            TouchPad.consumed = true;
        }
        // Once consumed, the upper limit becomes size + extent*sensitivity, otherwise
        // size*sensitivity. Example: size 100, extent 25 and sensitivity 2 give 150 when consumed
        // and 200 when not.
        if (TouchPad.consumed) {
            if (!(s >= (float) this.analogStart) || !(s < (float) (this.analogSize + this.analogExtent * VirtualGamepad.analogSensitivity))) {
                res = false;
            }
        } else if (!(s >= (float) this.analogStart) || !(s < (float) (this.analogSize * VirtualGamepad.analogSensitivity))) {
            res = false;
        }
        return res;
    }

    /**
     * Returns the point's offset from the stick's centre, or (0,0) when there is no visible stick.
     */
    public Point toAnalogLocal(int x, int y) {
        Point localPoint;
        if (this.analogStick != null && this.analogStick.visible) {
            float scale = this.analogStick.scale;
            int centerX = this.analogStick.posX + (int) (this.analogStick.halfWidth * scale);
            int centerY = this.analogStick.posY + (int) (this.analogStick.halfHeight * scale);
            localPoint = new Point(x - centerX, y - centerY);
        } else {
            localPoint = new Point(0, 0);
        }
        return localPoint;
    }

    /**
     * Clamps the offset to the stick radius in screen pixels, analogSize times scale.
     */
    public Point toAnalogPoint(int x, int y) {
        float range = this.analogSize * this.analogStick.scale;
        return MathUtil.limitToRadius(x, y, (int) range);
    }

    static {
        // Directions 0 to 3 match the d-pad slots, and the diagonal ids 18 to 21 match what
        // quantizeAngle returns; each diagonal is entered under both word orders.
        buttonIds.put("right", 0);
        buttonIds.put("left", 1);
        buttonIds.put("down", 2);
        buttonIds.put("up", 3);
        buttonIds.put("start", 4);
        buttonIds.put("coin", 5);
        buttonIds.put("a", 7);
        buttonIds.put("b", 9);
        buttonIds.put("x", 6);
        buttonIds.put("y", 8);
        buttonIds.put("1", 12);
        buttonIds.put("2", 13);
        buttonIds.put("r", 11);
        buttonIds.put("l", 10);
        buttonIds.put("rightup", 18);
        buttonIds.put("upright", 18);
        buttonIds.put("rightdown", 19);
        buttonIds.put("downright", 19);
        buttonIds.put("leftdown", 20);
        buttonIds.put("downleft", 20);
        buttonIds.put("leftup", 21);
        buttonIds.put("upleft", 21);
    }
}
