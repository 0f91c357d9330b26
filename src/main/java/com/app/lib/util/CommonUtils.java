/*
 * Static helpers: a sleep that ignores interruption and a boolean parse that falls back to dft for
 * empty text.
 */
package com.app.lib.util;

import android.text.TextUtils;

public final class CommonUtils{

	public static void sleep(int timeout){
		try {
			Thread.sleep(timeout);
		} catch (InterruptedException e) {
		}
	}
	
	public static boolean parseBooleanOrDefault(final String value, boolean dft) {
		if(!TextUtils.isEmpty(value)){
			try{
				// Any non-empty text other than "true", in any letter case, yields false rather
				// than dft.
				dft = Boolean.parseBoolean(value);
			}catch (NumberFormatException ex){
				
			}
		}
		return dft;
	}
}
