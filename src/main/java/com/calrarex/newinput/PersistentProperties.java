/*
 * Keeps a Properties set mirrored in a file: the constructor loads the file at path when it
 * exists, and each setProperty call rewrites the whole file with every current entry. Load or
 * write failures are only logged.
 */
package com.calrarex.newinput;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Properties;

public class PersistentProperties extends Properties {
	private Context ctx;
	public String path;
	
	public PersistentProperties(Context ctx, String path) {
		this.ctx = ctx;
		this.path = path;
		File file = new File(this.path);
		if(file.exists()) {
			try {
				FileInputStream fis = new FileInputStream(this.path);
				load(fis);
				fis.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	@Override
	public Object setProperty(String key, String value) {
		super.setProperty(key, value);
		try {
			FileOutputStream fos = new FileOutputStream(path);
			// The second argument of store becomes the file's header comment.
			store(fos, "utf-8");
			fos.close();
	    } catch (FileNotFoundException e) {
	      e.printStackTrace();
	    } catch (IOException e) {
	      e.printStackTrace();
	    }
		return value;
	}
}
