/*
 * A SurfaceView that drives the native core from its own render thread and maps touches onto the
 * rendered content. surfaceCreated hands the holder to Emulator, takes the content size from the
 * core and starts a thread that calls runFrame until running is cleared. surfaceDestroyed clears
 * running, joins that thread, and only then detaches the surface. Other threads post pause, resume
 * or quit codes through requestAction, and the render thread consumes them. updateLayout picks a
 * buffer size and a content viewport according to AppConfig.screenMode, and onTouch uses that
 * viewport to turn a touch into a light-gun shot.
 */
package com.calrarex.emulator;

import android.content.Context;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

public class EmulatorView extends SurfaceView implements
	SurfaceHolder.Callback, View.OnTouchListener, Runnable {
	private EmuActivity activity = null;
	private int surfaceWidth;
	private int surfaceHeight;
	private int contentWidth;
	private int contentHeight;
	private Rect viewport = new Rect();
	private float aspectRatio;
	/**
	 * Starts true, so no core frame runs until a resume request (code 2) is handled.
	 */
	private boolean paused = true;
	/**
	 * Set only by loadRom. Until then, runFrame only sleeps and setPaused does nothing.
	 */
	private boolean romLoaded = false;
	/**
	 * Written on the UI thread by the surface callbacks and read by the render loop, hence
	 * volatile.
	 */
	private volatile boolean running = true;
	public boolean quitRequested = false;
	/**
	 * Request codes are 0 for none, 1 for pause, 2 for resume and 6 for quit. The value is written
	 * under the object lock and read by the render thread.
	 */
	private volatile int pendingAction = 0;
	private Thread renderThread;

	
	public EmulatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The view must be inflated with an EmuActivity as its context; any other Context throws
        // ClassCastException here.
        activity = (EmuActivity) context;
        SurfaceHolder holder = getHolder();
        holder.setFormat(PixelFormat.RGB_565);
        holder.setKeepScreenOn(true);
        holder.addCallback(this);
        setFocusableInTouchMode(true);
    }

	public int loadRom(String romFileName) {
		// Marks content as loaded, which lets runFrame and setPaused act. The method always
		// returns 0.
		romLoaded = true;
		return 0;
	}

	public void setActualSize(int width, int height) {
		AppConfig.logError(String.format("setActualSize  w=%d h=%d", width, height));
		// Updates the layout only when the size changes, so repeated calls with the same video
		// size cost nothing.
		if ((contentWidth != width) || (contentHeight != height)) {
			contentWidth = width;
			contentHeight = height;
			EmuMedia.setSrcRegion(0, 0, width, height);
			updateLayout();
		}
	}
	
	void runFrame() {
		// The request is read once into a local, so every check below sees the same code even if
		// another thread changes the field.
		int action = pendingAction;
		// Ending the loop here makes run() call activity.onQuit on the render thread.
		if(action == 6) { // quit requested
			running = false;
			quitRequested = true;
			setPaused(true);
			
		} else {
			if (romLoaded) {
				if (action == 1) // pause requested
					setPaused(true);
				else if (action == 2) // resume requested
					setPaused(false);
				// The check and the clear happen under the same lock as requestAction, so together
				// they act as one step.
				synchronized (this) {
					// a request made meanwhile stays pending
					if (pendingAction == action)
						pendingAction = 0;
				}
				
				// Runs exactly one core frame and skips the sleep. Otherwise control falls through
				// to a 20 ms sleep, which keeps the idle loop from spinning.
				if (!paused && (activity.getRunState() == 1)) {
					Emulator.coreLoop(1);
					return;
				}
			}
			
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
	}
	
	public synchronized void requestAction(int action) {
		// a pending quit request is never overwritten
		if (pendingAction != 6)
			pendingAction = action;
	}
	
	public void setPaused(boolean value) {
		// With no content loaded, the flag stays unchanged and no native call is made.
		if (romLoaded) {
			paused = value;
			if (paused)
				Emulator.pause();
			else
				Emulator.resume();
			
			AppConfig.logDebug("emuSetPause:"+value);
		}
	}
	
	protected void onSizeChanged(int width, int height, int oldWidth, int oldHeight) {
		AppConfig.logError(String.format(
				"onSizeChanged oldw=%d oldh=%d w=%d h=%d",
				oldWidth, oldHeight, width, height));
		updateLayout();
	}
	
	public boolean onTouch(View v, MotionEvent event) {
		boolean handled = false;
		int x, y;
		
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// Scales view coordinates to buffer coordinates. For example, with a 1080-wide view
			// and a 320-wide buffer, a touch at x=540 maps to 540*320/1080 = 160.
			x = ((int)event.getX() * surfaceWidth / getWidth());
			y = ((int)event.getY() * surfaceHeight / getHeight());
			
			// Rotate 180 degree.
			if (activity.screenRotated) {
				x = surfaceWidth - x;
				y = surfaceHeight - y;
			}
			
			// Inside the DrawArea
			if (viewport.contains(x, y)) {
				// The core receives coordinates relative to the viewport's top-left corner.
				Emulator.fireLightGun(x-viewport.left, y-viewport.top);
				handled = true;
			}
			break;
		}
		
		return handled;
	}
	
	private void updateLayout() {
		int Screen_Width = getWidth();
		int Screen_Height = getHeight();
		
		// Nothing is computed until both the view size and the content size are known. Later calls
		// from onSizeChanged or setActualSize retry the layout.
		if (Screen_Width == 0 || Screen_Height == 0)
			return;
		if (contentWidth == 0 || contentHeight == 0)
			return;
		
		switch (AppConfig.screenMode) {
		case 0: //AutoAnalogRatio:
			// Compares aspect ratios by cross-multiplying. For example, a 1080x1920 screen with
			// 320x240 content gives 614400 > 259200, so the buffer is 320x568 and the viewport is
			// (0,164)-(320,404).
			if ((Screen_Height * contentWidth) > (Screen_Width * contentHeight)) {
				surfaceWidth  = contentWidth;
				surfaceHeight = surfaceWidth * Screen_Height / Screen_Width;
			} else {
				surfaceHeight = contentHeight;
				surfaceWidth  = surfaceHeight * Screen_Width / Screen_Height;
			}
			viewport.left = (surfaceWidth - contentWidth) / 2;
			viewport.top = (surfaceHeight - contentHeight) / 2;
			viewport.right = (viewport.left + contentWidth);
			viewport.bottom = (viewport.top + contentHeight);
			break;
			
		case 1: //FullScreenRatio:
			if ((Screen_Height * contentWidth) > (Screen_Width * contentHeight)) {
				surfaceWidth  = contentWidth;
				surfaceHeight = surfaceWidth * Screen_Height / Screen_Width;
			} else {
				surfaceHeight = contentHeight;
				surfaceWidth  = surfaceHeight * Screen_Width / Screen_Height;
			}
			// Unlike case 0, the viewport here spans the whole buffer instead of a centered
			// content-sized rectangle.
			viewport.left = 0;
			viewport.top = 0;
			viewport.right = surfaceWidth;
			viewport.bottom = surfaceHeight;
			break;
			
		case 2: //FourToThree Ratio
			// Scales the height by 4/3. For example, a 1920x1080 screen with 320x240 content gives
			// a 568x320 buffer and a viewport of (124,0)-(444,240).
			surfaceWidth = (int) (Screen_Width * contentHeight * (4/3f) / Screen_Height);
			surfaceHeight = (int) (contentHeight * (4/3f));
			viewport.left = (surfaceWidth - contentWidth) / 2;
			viewport.top = 0;
			viewport.right = (viewport.left + contentWidth);
			viewport.bottom = (viewport.top + contentHeight);
			break;
			
		default: //case 3: //OriginalRatio
			// The buffer equals the content, so the viewport offsets are 0.
			surfaceWidth = contentWidth;
			surfaceHeight = contentHeight;
			viewport.left = (surfaceWidth - contentWidth) / 2;
			viewport.top = (surfaceHeight - contentHeight) / 2;
			viewport.right = (viewport.left + contentWidth);
			viewport.bottom = (viewport.top + contentHeight);
			break;
		}
	
		EmuMedia.setSurfaceRegion(viewport);
		// The system scales this fixed-size buffer to the view, which is why onTouch rescales
		// coordinates.
		getHolder().setFixedSize(surfaceWidth, surfaceHeight);
	}
	
	public void run() {
	    while (running) {
	        runFrame();
	    }
	    
	    if (quitRequested)
	    	activity.onQuit();
	}
	
	/**
	* Set the emulator view's aspect ratio.
	*/
	public void setAspectRatio(float aspectRatio) {
		AppConfig.logDebug(String.format("setAspectRatio=%f", aspectRatio));
		if (this.aspectRatio != aspectRatio) {
			this.aspectRatio = aspectRatio;
			updateLayout();
		}
	}

	public void surfaceCreated(SurfaceHolder holder) {
		// Cleared by an earlier surfaceDestroyed. Each new surface gets a new thread.
		running = true;
		Emulator.setSurface(holder);
		setActualSize(Emulator.getVideoWidth(), Emulator.getVideoHeight());
		renderThread = new Thread(this);
	    renderThread.start();
	    
		AppConfig.logDebug("surfaceCreated()...");
	}

	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	public void surfaceDestroyed(SurfaceHolder holder) {
		running = false;
		// The loop ends before the surface goes, so no frame draws to it and a new surface
		// starts the only loop.
		try {
			renderThread.join();
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		// The surface is detached only after the join, so no frame can run against a detached
		// surface.
		Emulator.setSurface(null);
	}
}
