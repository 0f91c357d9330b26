/*
 * Declares the Java side of a native library. Loading the class loads the library. The static
 * methods are native entry points, except two helpers that turn int and boolean option values into
 * strings for setOption.
 */
package com.calrarex.emulator;

import android.view.SurfaceHolder;

import java.nio.Buffer;

public class Emulator {
	
	static {
		// Runs once, when the class is first initialized. If the library cannot be loaded, that
		// initialization fails and none of the native methods below can be called.
		System.loadLibrary("emu");
	}
	
	public static native void setKeyStates(int keyStates);
	
	public static native boolean loadEngine(String libsDir, String engines);

	/*
	 * Initialize emulator driver
	 */
	public static native boolean initialize();
	public static native void setSurface(SurfaceHolder holder);
	
	public static native boolean LoadCheats(String filename);
	public static native int cheatEnable(int index, int enable);
	public static native int getCheatOptionCount(int index);
	public static native String getCheatOptionName(int index, int value);
	public static native String getCheatText(int index);
	public static native int getCheatNum();
	

	public static native void getScreenshot(Buffer image);
	public static native int getVideoWidth();
	public static native int getVideoHeight();
	
	public static void setOptionInt(String name, int value) {
		// Option values reach the native side only as strings; for example, 30 is passed on as
		// "30".
		setOption(name, Integer.toString(value));
	}

	public static void setOptionBool(String name, boolean value) {
		// A boolean is sent as the word "true" or "false".
		setOption(name, value ? "true" : "false");
	}
	
	/**
	 * Set emulator options/configs
	 */
	public native static void setOption(String name, String value);
	
	/**
	 * Native load rom file into emulator core
	 */
	public static native boolean nativeLoadROM(String filename);
	public native static void nativeUnloadROM();
	
	/**
	 * EmulatorView.runFrame calls this with 1 on each loop pass while it is unpaused.
	 */
	public native static int coreLoop(int frames);
	
	public native static void fireLightGun(int x, int y);

	public native static void pause();
	public native static void resume();
	public native static void reset();
	
	public native static boolean loadState(String filename);
	public native static boolean saveState(String filename);
}
