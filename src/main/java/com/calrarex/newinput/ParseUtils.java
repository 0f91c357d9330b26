/*
 * Converts optional setting text into float, int or boolean values, keeping the caller's default
 * when the text is null, empty or not parseable as a number.
 */
package com.calrarex.newinput;

import android.text.TextUtils;

public final class ParseUtils {
    public static float parseFloatOr(String string, float def) {
        float result = def;

        if (!TextUtils.isEmpty(string)) {
            try {
                result = Float.parseFloat(string);
            } catch (NumberFormatException nfe) {
            }
        }

        return result;
    }

    public static int parseIntOr(String text, int def) {
        int result = def;

        if (!TextUtils.isEmpty(text)) {
            try {
                // Integer.parseInt does not trim, so " 12" keeps def.
                result = Integer.parseInt(text);
            } catch (NumberFormatException nfe) {
            }
        }

        return result;
    }

    public static boolean parseBooleanOr(String text, boolean def) {
        boolean result = def;

        if (! TextUtils.isEmpty(text)) {
            try {
                // Any non-empty text other than "true" in some letter case yields false here
                // rather than def.
                result = Boolean.parseBoolean(text);
            } catch (NumberFormatException nfe) {
            }
        }

        return result;
    }
}
