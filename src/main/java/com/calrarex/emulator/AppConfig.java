/*
 * Holds the emulator's settings as mutable static fields shared across the program, plus small
 * helpers for paths, logging and preference reads. At class load the field initialisers run, then
 * the static block rewrites the directory fields into absolute paths under the app folder on
 * external storage. The pad tables are parallel 16-slot arrays, and loadPadSettings fills slots 12
 * to 15 of both code tables from default shared preferences. The Context-taking getters read the
 * default shared preferences on every call, so they return the current stored value rather than a
 * cached one.
 */
package com.calrarex.emulator;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.KeyEvent;

import java.io.File;
import java.util.Arrays;

public class AppConfig
{
    /**
     * Empty until the static block sets it, like storageDir and baseDir; the five relative folder
     * names below become absolute at that point.
     */
    public static String rootDir = "";
    public static String storageDir = "";
    public static String configDir = "config/";
    public static String rominfoDir = "rominfo/";
    public static String tmpDir = "tmp/";
    public static String ipsDir = "ips/";
    public static String romdataDir = "romdata/";
    public static String soundEnabledKey = "soundEnabled";
    public static String scalingModeKey = "scalingMode";
    public static final String[] padSettingFiles = {"pad_setting.ini", "pad_setting.ini"};
    public static int selectedSlot = 0;
    public static String appDirName = "/acmegames/fc/";
    public static String baseDir = "";
    public static boolean autoSave = true;
    public static boolean showOverlay = true;
    public static boolean lockAspect = false;
    public static boolean vibrate = true;
    public static boolean autoLoadState = true;
    public static int saveSlot = 1;
    public static boolean rewindEnabled = true;
    public static boolean netplayEnabled = false;
    public static int screenMode = 1;
    public static int frameSkip = -1;
    public static int zoomLevel = 1;
    public static boolean fullscreen = false;
    public static float screenScale = 1.0F;
    public static String layoutName = "bottom_bottom";
    public static int frameRateLimit = 30;

    public static int currentPlayer = 0;

    /**
     * Four rows of 16 slots, the same length as padButtonCodes and keyCodeTable.
     */
    public static int padBindings[][] = new int[4][16];
    /**
     * Slots 6 to 11 hold the same values as buttonMasks, in the same order; slots 12 to 15 are
     * overwritten by loadPadSettings, so the 3 in slot 12 lasts only until then.
     */
    public static int padButtonCodes[] = {
            4,
            8,
            64,
            16,
            128,
            32,
            2,
            1,
            512,
            256,
            1024,
            2048,
            3, 0, 0, 0
    };
    /**
     * Matches padButtonCodes in slots 0, 1 and 6 to 11, but slots 2 to 5 run 16, 128, 32, 64
     * instead of 64, 16, 128, 32; slots 12 to 15 match once loadPadSettings has run.
     */
    public static int padButtonCodesBackup[] = {
            4,
            8,
            16,
            128,
            32,
            64,
            2,
            1,
            512,
            256,
            1024,
            2048,
            0, 0, 0, 0
    };

    public static final int[] buttonMasks = {
            2,
            1,
            512,
            256,
            1024,
            2048
    };

    /**
     * Fourteen Android key codes followed by two zeros, giving the same 16-slot length as the pad
     * code tables.
     */
    public static final int keyCodeTable[] = {
            KeyEvent.KEYCODE_BUTTON_SELECT,
            KeyEvent.KEYCODE_BUTTON_START,
            KeyEvent.KEYCODE_DPAD_LEFT,
            KeyEvent.KEYCODE_DPAD_UP,
            KeyEvent.KEYCODE_DPAD_RIGHT,
            KeyEvent.KEYCODE_DPAD_DOWN,
            KeyEvent.KEYCODE_BUTTON_X,
            KeyEvent.KEYCODE_BUTTON_A,
            KeyEvent.KEYCODE_BUTTON_Y,
            KeyEvent.KEYCODE_BUTTON_B,
            KeyEvent.KEYCODE_BUTTON_L1,
            KeyEvent.KEYCODE_BUTTON_R1,
            KeyEvent.KEYCODE_BUTTON_L2,
            KeyEvent.KEYCODE_BUTTON_R2,
            0, 0
    };

    public static int maxPlayers = 8;
    public static int playerCount = 2;
    public static String lastRomPath = "";
    public static int turboSpeed = 8;
    public static boolean resumeOnStart = false;
    public static int region = 1;
    public static boolean useCache = true;

    public static int[] keyMapA, keyMapB;
    public static boolean initialised;

    // Resolve the data directories against external storage
    static
    {
        // Runs after the field initialisers above it, in textual order, so the relative directory
        // names are already set when they are prefixed with the app's folder on external storage.
        // The prefixing happens once, at class load.
        File sdcard = Environment.getExternalStorageDirectory();
        // appDirName starts and ends with '/', so a storage root of /sdcard gives
        // "/sdcard/acmegames/fc/" and configDir becomes "/sdcard/acmegames/fc/config/".
        baseDir = sdcard.getAbsolutePath() + appDirName;
        storageDir = baseDir;
        rootDir = baseDir;
        configDir = rootDir + configDir;
        rominfoDir = rootDir + rominfoDir;
        ipsDir = rootDir + ipsDir;
        tmpDir = rootDir + tmpDir;
        romdataDir = rootDir + romdataDir;
    }

    /**
     * Index i names the preference that feeds pad slot i + 12 in loadPadSettings.
     */
    static final String extKeys[] =
            {
                    "KEY_EXT1_VAL",
                    "KEY_EXT2_VAL",
                    "KEY_EXT3_VAL",
                    "KEY_EXT4_VAL",
            };

    public static int defaultDeadzone = 1;

    public static void loadPadSettings(Context context)
    {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);

        for (int i = 0; i < 4; i++) {
            // A missing key yields 0, so an unset extra slot is cleared, including the 3 in slot
            // 12. The backup copies the freshly read value, so both tables agree in slots 12 to
            // 15.
            AppConfig.padButtonCodes[i + 12] = prefs.getInt(AppConfig.extKeys[i], 0);
            AppConfig.padButtonCodesBackup[i + 12] = AppConfig.padButtonCodes[i + 12];
        }
    }

    public static boolean isCompatible(Context context)
    {
        return true;
    }

    public static int getVpadStyle(Context context)
    {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);

        return prefs.getInt("PREF_VPAD_STYLE", 1);
    }

    public static int getAnalogDeadzone(Context context)
    {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);

        // Stored as a string and parsed here: an absent value gives 1, and a non-numeric string
        // makes Integer.valueOf throw NumberFormatException. The two getters below follow the same
        // rule.
        return Integer.valueOf(prefs.getString("analogDeadzoneNEW", "1"));
    }

    public static int getAnalogExpandzone(Context context)
    {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);

        return Integer.valueOf(prefs.getString("analogExpandzoneNEW", "1"));
    }

    public static int getButtonExpandzone(Context context)
    {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);

        return Integer.valueOf(prefs.getString("buttonExpandzoneNEW", "1"));
    }

    public static void logDebug(String text)
    {
        // Debug output is disabled
    }

    public static void logError(String text)
    {
        Log.e("ACMEFC", text);
    }

    public static String stripExtension(String path)
    {
        // "game.nes" gives "game" and "a.tar.gz" gives "a.tar"; with no dot the whole string is
        // returned.
        int lastDot = path.lastIndexOf('.');

        if (lastDot == -1)
            lastDot = path.length();

        return path.substring(0, lastDot); // strip extension
    }

    public static boolean ensureDirectory(String path)
    {
        File file = new File(path);

        // An existing path counts as success whether it is a folder or a file.
        if (!file.exists()) {
            // mkdirs also creates missing parent folders; both messages go to logDebug, which
            // discards them.
            if (file.mkdirs())
                logDebug("mkdir: ok" + path);
            else {
                logDebug("mkdir: failed" + path);
                return (false);
            }
        }
        return (true);
    }

    /**
     * The path must contain '/': otherwise lastIndexOf gives -1 and substring throws. "/a/b.nes"
     * gives "/a", and "/a.nes" gives "".
     */
    public static String parentPath(String path) // Get containing folder of path
    {
        int lastSlash = path.lastIndexOf('/');

        return path.substring(0, lastSlash);
    }

    private static final char hexDigits[] = {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'A', 'B', 'C', 'D', 'E', 'F'};
    /**
     * Each four-slot label table starts with "?" in every slot via the static block below; slotIds
     * starts at 0.
     */
    static String labelsPrimary[] = new String[4];
    static String labelsSecondary[] = new String[4];
    static int slotIds[] = new int[4];

    static
    {
        Arrays.fill(labelsPrimary, "?");
        Arrays.fill(labelsSecondary, "?");
    }
}
