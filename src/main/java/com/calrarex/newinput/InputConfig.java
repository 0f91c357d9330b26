/*
 * Static input settings shared across the package. load must run before setButton, since it
 * allocates buttonState; it first loads pad settings through AppConfig, then reads screen mode,
 * frame skip and turbo values from a per-game properties file, falling back to AppConfig values.
 * It also copies extra button codes into AppConfig and records in extButtons which of them are
 * set.
 */
package com.calrarex.newinput;

import android.content.Context;
import android.content.res.AssetManager;

import com.calrarex.emulator.AppConfig;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class InputConfig {
    public static boolean[] buttonState = null;
    public static int controllerType = 0;
    public static int extButtons = 0;
    public static int extraFlags = 0;
    public static int frameSkip = 0;
    public static int inputMode = 0;
    public static int screenMode = 0;
    public static boolean swapEnabled = false;
    public static boolean turboEnabled = true;
    public static int turboSpeed = 0;

    public static void setButton(int buttonIndex, boolean state) {
        // Indices 6 to 15 map to slots 0 to 9, so index 6 sets buttonState[0]; other indices are
        // ignored.
        if (buttonIndex >= 6 && buttonIndex <= 15) {
            buttonState[buttonIndex - 6] = state;
        }
    }

    public static void load(Context context, String iniName) {
        AppConfig.loadPadSettings(context);
        // A zero or negative input mode becomes 6.
        if (inputMode <= 0) {
            inputMode = 6;
        }
        PersistentProperties persistentProperties = new PersistentProperties(context, AppConfig.configDir + iniName + ".ini");
        String property = persistentProperties.getProperty("screenMode");
        // A value that is present but not numeric makes Integer.parseInt throw
        // NumberFormatException.
        screenMode = property == null ? AppConfig.screenMode : Integer.parseInt(property);
        property = persistentProperties.getProperty("frameSkip");
        frameSkip = property == null ? AppConfig.frameSkip : Integer.parseInt(property);
        property = persistentProperties.getProperty("turboSpeed");
        turboSpeed = property == null ? AppConfig.turboSpeed : Integer.parseInt(property);
        property = persistentProperties.getProperty("turboEnable");
        // Unlike the others, a missing turbo flag defaults to false, not to an AppConfig value.
        turboEnabled = property == null ? false : Boolean.parseBoolean(property);
        extButtons = 0;
        for (int i = 0; i < 4; i++) {
            property = persistentProperties.getProperty(new String[]{"KEY_EXT1_VAL", "KEY_EXT2_VAL", "KEY_EXT3_VAL", "KEY_EXT4_VAL"}[i]);
            if (property != null) {
                // Extra slot i uses pad code index 12 + i, and the backup copy is kept in step.
                AppConfig.padButtonCodes[i + 12] = Integer.parseInt(property);
                AppConfig.padButtonCodesBackup[i + 12] = AppConfig.padButtonCodes[i + 12];
            }
            if (AppConfig.padButtonCodes[i + 12] != 0) {
                // Bit i marks a nonzero code in slot i: codes in slots 0 and 2 give binary 0101,
                // which is 5.
                extButtons |= 1 << i;
            }
        }
        // Each load replaces the array with 16 released buttons.
        buttonState = new boolean[16];
        for (int i = 0; i < buttonState.length; i++) {
            buttonState[i] = false;
        }
    }

    /**
     * targetDir is joined directly to the asset name, so it needs a trailing separator. I/O
     * errors are printed, not thrown.
     */
    public static void copyAsset(Context context, String targetDir, String assetName) {
        try {
            File outputFile = new File(targetDir + assetName);
            if (!outputFile.getParentFile().exists()) {
                outputFile.getParentFile().mkdirs();
            }
            InputStream inputStream = context.getAssets().open(assetName, AssetManager.ACCESS_BUFFER);
            OutputStream fileOutputStream = new FileOutputStream(outputFile);
            byte[] buffer = new byte[1024];
            while (true) {
                int read = inputStream.read(buffer);
                if (read > 0) {
                    fileOutputStream.write(buffer, 0, read);
                } else {
                    fileOutputStream.flush();
                    fileOutputStream.close();
                    inputStream.close();
                    return;
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
