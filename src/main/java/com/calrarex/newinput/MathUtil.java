package com.calrarex.newinput;

import android.graphics.Point;
import android.util.DisplayMetrics;
import android.view.View;

public final class MathUtil {

    public static <T extends Comparable<T>> T clamp(T value, T min, T max) {
        if (value.compareTo(min) < 0) {
            return min;
        }
        return value.compareTo(max) > 0 ? max : value;
    }

    /**
     * Keeps the direction of (x, y) and shortens it to at most radius.
     */
    public static Point limitToRadius(int x, int y, int radius) {
        double length = Math.sqrt((double) x * x + (double) y * y);
        if (length <= radius) {
            return new Point(x, y);
        }
        return new Point((int) (x * radius / length), (int) (y * radius / length));
    }

    /**
     * The view's screen width in inches.
     */
    public static float measure(View view) {
        DisplayMetrics dm = view.getResources().getDisplayMetrics();
        return dm.widthPixels / dm.xdpi;
    }
}
