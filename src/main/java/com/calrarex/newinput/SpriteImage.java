/*
 * Holds a touch-overlay sprite with up to nine bitmap frames and keeps their drawables' bounds in
 * step with a position and scale. Frame 0, decoded in the constructor, fixes the sprite's size;
 * later frames come from loadFrame. Callers place it by its top-left corner (setPosition) or by
 * its centre (moveTo and the clamp methods), and each path recomputes the corner, the centre and
 * the shared bounds rect together.
 */
package com.calrarex.newinput;

import android.annotation.SuppressLint;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.util.DisplayMetrics;
import android.util.Log;

import com.calrarex.emulator.AppConfig;

import java.io.IOException;
import java.io.InputStream;

@SuppressLint("NewApi")
public final class SpriteImage {
	/**
	 * Slot 0 comes from the constructor and may hold null if decoding failed; slots 1 to 8 stay
	 * null until loadFrame fills them.
	 */
	public final Bitmap bitmaps[] = new Bitmap[9];
	public final BitmapDrawable drawables[] = new BitmapDrawable[9];
	
	/**
	 * Ratio of device dpi to the 320 dpi (xhigh) the artwork targets, e.g. 1.5 on a 480 dpi
	 * screen; static, so every new sprite overwrites it.
	 */
	public static float density = 1.0f;
	
	public int alpha = 255;
	public float scale = 1.0f;
	public int posX = 0, posY = 0;
	public int offsetX = 0, offsetY = 0;
	public float centerX = 0.0f, centerY = 0.0f;
	public final int width, height;
	public final int halfWidth, halfHeight;
	public Rect bounds = null;
	public int frame = 0;
	
	public int mode = -1;
	public boolean visible = false;
	public int lastIndex = -1;
	
	@SuppressLint("NewApi")
	public SpriteImage(Resources res, String resName, boolean fromAsset) {
		BitmapFactory.Options optionsARGB = new BitmapFactory.Options();
		
		DisplayMetrics dm = res.getDisplayMetrics();
		optionsARGB.inTargetDensity = dm.densityDpi;
		// Decoding with inDensity xhigh and the device's inTargetDensity scales frame 0 by that
		// ratio, so a 100 px wide asset becomes 150 px at 480 dpi.
		optionsARGB.inDensity = DisplayMetrics.DENSITY_XHIGH;
        density = ((float) optionsARGB.inTargetDensity / (float)optionsARGB.inDensity);
	    
		if(fromAsset) {
		      InputStream is;
		      AssetManager asm = res.getAssets();
		      try {
		           is = asm.open(resName);
		           bitmaps[0] = BitmapFactory.decodeStream(is, null, optionsARGB);
		           is.close();
		      } catch (Exception e) {
		           e.printStackTrace();
		      }
		} else {
			bitmaps[0] = BitmapFactory.decodeFile(resName, optionsARGB);
		}
		drawables[0] = new BitmapDrawable(res, bitmaps[0]);
		if(bitmaps[0] == null) {
			width = 0;
			height = 0;
			AppConfig.logDebug("img:"+resName);
		} else{
			width = bitmaps[0].getWidth();
			height = bitmaps[0].getHeight();
		}
		
		halfWidth = (int)(width / 2.0f);
		halfHeight = (int)(height / 2.0f);
		
		bounds = new Rect();
		
		frame = 0;
	}
	
	/**
	 * setPosition recomputes the centre for the new scale from the unchanged corner, then moveTo
	 * re-derives the corner from that centre, keeping the sprite off the top and left edges.
	 */
	public void setScale(float scale) {
		this.scale = scale;
		setPosition(posX, posY);
		
		moveTo((int)centerX, (int)centerY);
	}
	
	public void setFrame(int frame) {
	    this.frame = frame;
	    Log.i("-----------", frame +"");
	}
	
	public void setPosition(int x, int y) {
		posX = x;
		posY = y;
		
		// Example: width 100, scale 1.5 and x 10 give centerX 85 and bounds from 10 to 160.
		centerX = x + halfWidth * scale;
		centerY = y + halfHeight * scale;
		
		if(bounds != null) {
			bounds.set((x), (y), (int)(width * scale)+(x), (int)(height * scale)+y);
		}
		
		for(int i = 0; i < 9; i++) {
			if(drawables[i] != null)
				drawables[i].setBounds(bounds);
		}
	}
	
	/**
	 * Treats x,y as the wanted centre and keeps the scaled sprite inside 0..w and 0..h; if it is
	 * wider than w, the right-edge check runs last and wins, pushing it past the left edge.
	 */
	public void clampPosition(int x, int y, int w, int h) {
		centerX = x;
		centerY = y;
		
		if(centerX < halfWidth * scale) {
			centerX = halfWidth * scale;
		}
		
		if(centerY < halfHeight * scale) {
			centerY = halfHeight * scale;
		}
		
		// With halfWidth 50, scale 1 and w 300, a requested x of 280 becomes centre 250 and posX
		// 200.
		if(centerX + halfWidth * scale> w) {
			centerX = w-halfWidth * scale;
		}
		
		if(centerY + halfHeight * scale> h) {
			centerY = h-halfHeight * scale;
		}
		
		posX = (int) (centerX - halfWidth * scale);
		posY = (int) (centerY - halfHeight * scale);
		
		if(bounds != null) {
			bounds.set(posX, posY, posX+(int)(width * scale), posY+(int)(height * scale));
			
			for(int i = 0; i < 9; i++) {
				if(drawables[i] != null)
					drawables[i].setBounds(bounds);
			}
		}
	}
	
	/**
	 * Same clamping as clampPosition, but inside the rectangle starting at left,top with size w by
	 * h.
	 */
	public void clampPositionInRect(int x, int y, int left, int top, int w, int h) {
		centerX = x;
		centerY = y;
		
		if(centerX < (left + halfWidth * scale)) {
			centerX = left + halfWidth * scale;
		}
		
		if(centerY < (top + halfHeight * scale)) {
			centerY = top + halfHeight * scale;
		}
		
		if(centerX + halfWidth * scale > (left+w)) {
			centerX = left+w - halfWidth * scale;
		}
		
		if(centerY + halfHeight * scale > (top+h)) {
			centerY = top+h - halfHeight * scale;
		}
		
		posX = (int) (centerX - halfWidth * scale);
		posY = (int) (centerY - halfHeight * scale);
		
		AppConfig.logDebug(posX+"--x--y---"+posY);
		
		if(bounds != null) {
			bounds.set(posX, posY, posX+(int)(width * scale), posY+(int)(height * scale));
			
			for(int i = 0; i < 9; i++) {
				if(drawables[i] != null)
					drawables[i].setBounds(bounds);
			}
		}
	}
	
	/**
	 * These frames are decoded without density options, so they keep the file's pixel size while
	 * bounds use frame 0's size; their drawables get no bounds or alpha until the next position or
	 * applyAlpha call. An index of 9 or more is ignored.
	 */
	public void loadFrame(int index, Resources res, String resName, boolean fromAsset) {
		if(index >= 9) {
			return;
		}
		
	    if(fromAsset) {
	         
	         InputStream is;
	         AssetManager asm = res.getAssets();
	         try {
	              is = asm.open(resName);
	              bitmaps[index] = BitmapFactory.decodeStream(is); 
	              is.close();
	         } catch (IOException e) {
	        	 AppConfig.logDebug("img:"+resName);
	              e.printStackTrace();
	         }
	    } else {
	    	bitmaps[index] = BitmapFactory.decodeFile(resName);
	    }
	    
		drawables[index] = new BitmapDrawable(res,bitmaps[index]);
	}
	
	public void draw(Canvas canvas) {
		boolean turbo = InputConfig.turboEnabled;
		// While turbo input is on, only sprites in mode 4 or 5 stay visible.
		if(!visible || (turbo && mode != 4 && mode != 5)) {
			return;
		}
		
		// frame must lie in 0..8; an unloaded frame shows frame 0 instead.
		if(drawables[frame] != null)
			drawables[frame].draw(canvas);
		else
			if(drawables[0] != null)
				drawables[0].draw(canvas);
	}
	
	public void applyAlpha(int alpha) {
		this.alpha = alpha;
		for(int i = 0; i < 9; i++) {
			if(drawables[i] != null) {
				drawables[i].setAlpha(this.alpha);
			}
		}
	}
	
	/**
	 * Moves the centre to x,y but clamps only against the top and left edges, never the right or
	 * bottom.
	 */
	public void moveTo(int x, int y) {
		centerX = x;
		centerY = y;
		
		if(centerX < halfWidth * scale) {
			centerX = halfWidth * scale;
		}
		
		if(centerY < halfHeight * scale) {
			centerY = halfHeight * scale;
		}
		
		posX = (int) (centerX - halfWidth * scale);
		posY = (int) (centerY - halfHeight * scale);
		
		if(bounds != null) {
			bounds.set(posX, posY, posX+(int)(width * scale), posY+(int)(height * scale));
			
			for(int i = 0; i < 9; i++) {
				if(drawables[i] != null)
					drawables[i].setBounds(bounds);
			}
		}
	}
}
