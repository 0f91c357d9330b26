/*
 * Turns multi-touch events on the overlay into button and analog-stick state. onTouch records
 * per-pointer down flags, positions and hold times in arrays indexed by pointer id (so ids must
 * stay below 256), then updateAllPointers walks ids in order: pointers not driving the stick go
 * through updatePointer, which presses or releases the button under them via setKey and
 * InputConfig, and down pointers go through updateStick, which can claim the stick and set the
 * axes. The callback then gets stick and refresh notifications, and the listener is told of the
 * input.
 */
package com.calrarex.newinput;

import android.graphics.Point;
import android.os.Vibrator;
import android.util.FloatMath;
import android.util.SparseIntArray;
import android.view.MotionEvent;
import android.view.View;

import com.calrarex.emulator.AppConfig;
import com.calrarex.listener.GameKeyListener;

import java.util.Set;

/**
 * Touch listener for the overlay. Each pointer id is mapped to a button code from the mapper and
 * fed into currentSlot and InputConfig; one pointer at a time can drive the analog stick.
 */
public class TouchPad extends KeyMapper implements View.OnTouchListener {
    private final VirtualGamepad mapper;
    private final TouchCallback callback;
    /**
     * Maps a pointer id to the button code it is currently on, so a release can find what it
     * pressed and a slide can detect a change.
     */
    private final SparseIntArray pointerButtons = new SparseIntArray();
    private final boolean pointerDown[] = new boolean[256];
    private final int pointerX[] = new int[256], pointerY[] = new int[256];
    private final long pointerDownTime[] = new long[256];
    private final long pointerHoldTime[] = new long[256];
    /**
     * Id of the pointer currently driving the analog stick, or -1 when none; that pointer is kept
     * out of button handling.
     */
    private int activePointer = -1;
    private int lastButton = 0;
    private Vibrator vibrator = null;
    private boolean stickyMode = false;
    private static final long vibratePattern[] = {0, 50, 50, 50};
    
    /**
     * For combined keys: 0 treats them like ordinary keys, 1 latches one held for a second or
     * more, 2 latches one when the finger slides off onto empty space.
     */
    private int mode;
    /**
     * Largest magnitude the analog vector may reach; longer vectors are shortened to this length
     * at the same angle.
     */
    private static double stickThreshold = 0.6;
    public boolean wideScreen;
    boolean dirty;
    private final boolean vibrateOnPress;
    private final Set combinedKeys;
    public static boolean consumed = false;
    /**
     * Must be set through setListener before touches arrive, since onTouch calls it on every event
     * while the mapper is enabled.
     */
    public GameKeyListener listener;

    public void setListener(GameKeyListener listener) {
    	this.listener = listener;
    }

    public TouchPad(VirtualGamepad mapper, View overlay, TouchCallback callback, 
                    Vibrator vibrator, int mode, boolean vibrateOnPress, Set combinedKeys)
    {
        this.callback = callback;
        this.mapper = mapper;
        this.vibrator = vibrator;
        this.mode = mode;
        this.vibrateOnPress = vibrateOnPress;
        this.combinedKeys = combinedKeys;
        this.stickyMode = false;
        this.wideScreen = AppConfig.isCompatible(overlay.getContext());
        overlay.setOnTouchListener(this);
    }

    /**
     * Codes below 18 are single button indices; 18 to 21 are fixed pairs of buttons 0 to 3; codes
     * above 21 pack up to four button indices in 4-bit groups, e.g. 0x31 presses buttons 1 and 3,
     * and zero groups are skipped.
     */
    private void setKey(int keyCode, boolean down) {
    	if (keyCode < 18) {
    		currentSlot.buttons[keyCode] = down;
    		if(mapper.setButtonPressed(keyCode, down)) {
    			dirty = true;
    		}
    	} else if(keyCode > 21) {
    		// 4 keys at most
    		for(int i = 0; i < 4; i++) {
    			int key = (keyCode >> (i * 4)) & 0xF;
    			if(key > 0) {
    				currentSlot.buttons[key] = down;
    	    		if(mapper.setButtonPressed(key, down)) {
    	    			dirty = true;
    	    		}
    			}
    		}
    	} else {
		    // These pairs only update currentSlot; they never set dirty.
		    switch (keyCode) {
			    case 18: 
				    currentSlot.buttons[0] = down;
				    currentSlot.buttons[3] = down;
				    break;
			    case 19: 
				    currentSlot.buttons[0] = down;
				    currentSlot.buttons[2] = down;
				    break;
			    case 20: 
				    currentSlot.buttons[1] = down;
				    currentSlot.buttons[2] = down;
				    break;
			    case 21: 
				    currentSlot.buttons[1] = down;
				    currentSlot.buttons[3] = down;
				    break;
		    }
    	}
    }

    private void updatePointer(boolean pDown, int pX, int pY, long time, int pi) {
        int oldButton = -1;

        // While down, the button is looked up at the current position; on release the one recorded
        // for this pointer is used, as the finger may have left it.
        int b = pDown ? mapper.getPressedKeys(pX, pY) : pointerButtons.get(pi, -1);

        if (pDown == false) {
            pointerButtons.delete(pi);
        } else {
            oldButton = pointerButtons.get(pi, -1);
            pointerButtons.put(pi, b);

            // A change means the finger slid from one button to another or onto empty space (b is
            // -1).
            if (oldButton != b) {
            	// Restarting the down time makes a later hold measurement count from the new
            	// button.
            	pointerDownTime[pi] = System.currentTimeMillis();
                // handle the previously touched button
                if(oldButton != -1) {
	            	// Ordinary keys, and every key in mode 0, are simply released when the finger
	            	// leaves them.
	            	if(!isCombined(oldButton) || mode == 0) {
	            		setKey(oldButton, false);
	            		InputConfig.setButton(oldButton, false);
	            	} else {
		            	switch(mode) {
	            			case 0:
	            				break;
	            			case 1:
		            			if(callback != null) {
		                            callback.onKeyChanged(false, oldButton);
		                        }
		            			setKey(oldButton, false);
	            				break;
	            			case 2:
	            				// Mode 2 acts only when the finger left for empty space: the
	            				// combined key is then reported and set as pressed, so it stays
	            				// held after the slide.
	            				if(b == -1) {
	            					if(vibrator != null) {
		            					vibrator.cancel();
		            					vibrator.vibrate(vibratePattern , -1);
		            				}
		            				if(callback != null) {
		            					callback.onKeyChanged(true, oldButton);
		            				}
		            				setKey(oldButton, true);
	            				}
	            				break;
	            		}
	            	}
            	}
            }
        }

        // handle the current button
        if (b != -1) {
        	if(pDown && vibrateOnPress && vibrator != null) {
        		boolean shouldVibrate = true;
        		
        		if(b < 18) {
        			if(currentSlot.buttons[b]) {
        				shouldVibrate = false;
        			}
        		} else
				    switch (b) {
				    case 18: 
					    if(currentSlot.buttons[0] && currentSlot.buttons[3]) {
					    	shouldVibrate = false;
					    }
					    break;
				    case 19: 
					    if(currentSlot.buttons[0] && currentSlot.buttons[2]) {
					    	shouldVibrate = false;
					    }
					    break;
				    case 20: 
					    if(currentSlot.buttons[1] && currentSlot.buttons[2]) {
					    	shouldVibrate = false;
					    }
					    break;
				    case 21: 
					    if(currentSlot.buttons[1] && currentSlot.buttons[3]) {
					    	shouldVibrate = false;
					    }
					    break;
				    }
        		
        		if(shouldVibrate) {
        		}
        	}
        	
        	// On release of a combined key, modes 1 and 2 decide here instead of the plain release
        	// below.
        	if(!pDown && isCombined(b) && mode != 0) {
        		switch(mode) {
        			case 0:
        				break;
        			case 1:
        				// time is the hold duration in ms measured at lift; e.g. a 400 ms tap
        				// releases the key, while a 1500 ms hold vibrates and leaves it pressed.
        				if(time < 1000) {
		                    if(callback != null) {
		                        callback.onKeyChanged(false, b);
		            		}
		                    setKey(b, false);
        				} else {
		                    if(vibrator != null) {
		    					vibrator.cancel();
		    					vibrator.vibrate(vibratePattern , -1);
		    				}
		    				if(callback != null) {
		    					callback.onKeyChanged(true, b);
		    				}
		    				setKey(b, true);
        				}
        				break;
        			case 2:
        				if(callback != null) {
	                        callback.onKeyChanged(false, b);
	            		}
	                    setKey(b, false);
        				break;
        		}
        	} else {
        		// Covers every press, and releases of ordinary keys or in mode 0; repeated move
        		// events re-send the same press.
        		setKey(b, pDown);
        		InputConfig.setButton(b, pDown);
        	}
        }
    }

    /**
     * Visits pointer ids 0 through upperLimit, including ids absent from the current event, whose
     * stored flags are reused.
     */
    private void updateAllPointers(boolean[] pDown, int[] pX, int[] pY, long[] pHoldTime, int upperLimit) {
        boolean stickMoved = false;
        dirty = false;
        for (int i = 0; i <= upperLimit; i++) {
            if ((i == activePointer) && (pDown[i] == false)) {
                stickMoved = true;
                activePointer = -1;
                currentSlot.analogX = 0.0f;
                currentSlot.analogY = 0.0f;
                currentSlot.deviceId = -1;
            }

            // A pointer becomes the stick pointer only inside updateStick below, so on the pass
            // that first claims it, it still goes through button lookup here.
            if (i != activePointer)
                updatePointer(pDown[i], pX[i], pY[i], pHoldTime[i], i);

            if ((pDown[i] == true) && updateStick(i, pX[i], pY[i]))
                stickMoved = true;
        }

        if(update()) {
        	dirty = true;
        }
        	
        if (callback != null) {
            // On wide screens the callback hears the stick on every pass and its answer decides
            // whether to refresh; otherwise it hears only changes of the quantized angle or a
            // stick release.
            if(wideScreen) {
                stickMoved = callback.onStickMoved(currentSlot.analogX, currentSlot.analogY);
            } else if(stickMoved) {
            	callback.onStickMoved(currentSlot.analogX, currentSlot.analogY);
            }

            if (dirty || stickMoved) {
                callback.onRefresh(true);
            }
        }
    }

    private boolean updateStick(int p, int pX, int pY) {
        boolean stickMoved = false;

        if(mapper.hasAnalog == false)
            return stickMoved;

        Point localPt = mapper.toAnalogLocal(pX, pY);
        float pixelDist = FloatMath.sqrt(localPt.x * localPt.x + localPt.y * localPt.y);

        // Any down pointer within range takes the stick, so with several in range the highest id,
        // visited last, wins.
        if (mapper.isInAnalogRange(pixelDist)) {
            activePointer = p;
        }

        if (p == activePointer) {
            if (mapper.analogActive) {
                localPt = mapper.toAnalogPoint(localPt.x, localPt.y);
                pixelDist = FloatMath.sqrt(localPt.x * localPt.x + localPt.y * localPt.y);
            }

            // The radius is normalized and spread over the unit direction, with Y negated because
            // screen Y grows downward; e.g. local (30, 40) at radius 1.0 gives (0.6, -0.8).
            float normalizedRadius = mapper.normalizeAnalogX(pixelDist);
            // The exact centre has no direction and leaves the stick at rest.
            currentSlot.analogX = pixelDist == 0 ? 0 : normalizedRadius * localPt.x / pixelDist;
            currentSlot.analogY = pixelDist == 0 ? 0 : -normalizedRadius * localPt.y / pixelDist;

            // cap the analog value
            double capdist = Math.sqrt(currentSlot.analogX * currentSlot.analogX + currentSlot.analogY * currentSlot.analogY);
            // Continuing the example, length 1.0 exceeds 0.6, so the axes become (0.36, -0.48) at
            // the same angle.
            if (capdist > stickThreshold) {
                double angle = Math.atan2(currentSlot.analogY, currentSlot.analogX);
                currentSlot.analogX = (float) (stickThreshold * Math.cos(angle));
                currentSlot.analogY = (float) (stickThreshold * Math.sin(angle));
            }

            // calculate angle
            float angle = VirtualGamepad.angleOf(localPt.x, localPt.y);

            // set deviceId and flag
            int prevId = currentSlot.deviceId;
            currentSlot.deviceId = VirtualGamepad.quantizeAngle(angle, 8);

            // Only a change of the quantized angle counts as movement, so small moves within one
            // step cause no notification.
            stickMoved = prevId != currentSlot.deviceId;
        }

        return stickMoved;
    }

    private boolean isCombined(int key) {
    	return combinedKeys != null && combinedKeys.contains(key);
    }

    public void setStickyMode(boolean mode) {
        this.stickyMode = mode;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        boolean pDown = false;
        int pi = 0;

        if (!mapper.enabled) {
            return false;
        }

        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
            	consumed = false;
                for (int i = 0; i < event.getPointerCount(); i++) {
                    pi = event.getPointerId(i);
                    
                    pointerDownTime[pi] = System.currentTimeMillis();
                    pointerDown[pi] = true;
                    pDown = true;
                }
                break;

            // ACTION_UP falls through into ACTION_CANCEL so both mark every pointer in the event
            // as up and record its hold time; UP also resets VirtualGamepad.direction.
            case MotionEvent.ACTION_UP:
            	VirtualGamepad.direction = 0;
            case MotionEvent.ACTION_CANCEL:
                for (int i = 0; i < event.getPointerCount(); i++) {
                    pi = event.getPointerId(i);
                    
                    pointerHoldTime[pi] = System.currentTimeMillis() - pointerDownTime[pi];
                    pointerDown[pi] = false;
                    pDown = false;
                }
                break;

            // Only the pointer at the action index changes state; pDown stays false, so sticky
            // mode ignores this event.
            case MotionEvent.ACTION_POINTER_DOWN:
            	consumed = false;
                // The shift extracts the pointer index, which is then turned into its id.
                pi = event.getPointerId(event.getAction() >> MotionEvent.ACTION_POINTER_INDEX_SHIFT);
                
                pointerDownTime[pi] = System.currentTimeMillis();
                pointerDown[pi] = true;
                break;

            case MotionEvent.ACTION_POINTER_UP:
                pi = event.getPointerId(event.getAction() >> MotionEvent.ACTION_POINTER_INDEX_SHIFT);
                consumed = false;
                pointerHoldTime[pi] = System.currentTimeMillis() - pointerDownTime[pi];
                pointerDown[pi] = false;
                break;

            case MotionEvent.ACTION_MOVE:
                pDown = true;
                break;
        }

        // upperLimit becomes the highest pointer id in the event, bounding the walk in
        // updateAllPointers; only down pointers get new coordinates, so a lifted pointer keeps its
        // last position.
        int upperLimit = -1;
        for (int i = 0; i < event.getPointerCount(); i++) {
            pi = event.getPointerId(i);

            if (pi > upperLimit) {
                upperLimit = pi;
            }

            if (pointerDown[pi]) {
                pointerX[pi] = (int)event.getX(i);
                pointerY[pi] = (int)event.getY(i);
            }
        }

        if (upperLimit != -1) {
            // On a first touch or a move, sticky mode forwards pointer id 0's position to the
            // mapper and skips button and stick handling; lifts still take the normal path.
            if (stickyMode && pDown) {
                if (mapper.onTouchDown(pointerX[0], pointerY[0]) && callback != null) {
                    callback.onRefresh(true);
                }
            } else {
                updateAllPointers(pointerDown, pointerX, pointerY, pointerHoldTime, upperLimit);
            }
        }
        
        listener.onInput(0);
        return true;
    }
}
