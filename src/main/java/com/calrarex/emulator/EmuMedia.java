package com.calrarex.emulator;

import android.graphics.Rect;

/**
 * The regions the core draws with: the part of its video it reads from, and the part of the
 * surface buffer it draws into.
 */
public class EmuMedia {
	public static final Rect srcRegion = new Rect();
	public static final Rect surfaceRegion = new Rect();

	public static void setSrcRegion(int left, int top, int right, int bottom) {
		srcRegion.set(left, top, right, bottom);
	}

	public static void setSurfaceRegion(Rect region) {
		surfaceRegion.set(region);
	}
}
