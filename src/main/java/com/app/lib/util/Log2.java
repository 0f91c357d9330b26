package com.app.lib.util;

/**
 * Logging entry point for BluetoothProxy. Its output is dropped.
 */
public class Log2 {
	private static final String TAG = Log2.class.getSimpleName();
	
	/** Logging is disabled; messages are dropped. */
	public static void log(String... strings){
	}
}
