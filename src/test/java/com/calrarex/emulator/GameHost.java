package com.calrarex.emulator;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.SurfaceHolder;

import com.calrarex.stub.ShadowEmulator;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * Does a device's part for EmuActivity: starts it on a ROM path, creates its game surface (which
 * starts the render loop) and ends the loop again.
 */
public class GameHost {
    public final ActivityController<EmuActivity> controller;
    public final EmuActivity activity;

    public GameHost(String romPath) {
        ShadowEmulator.resetState(); // a new app process starts a fresh core
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), EmuActivity.class)
                .putExtra(EmuActivity.EXTRA_ROM_PATH, romPath);
        controller = Robolectric.buildActivity(EmuActivity.class, intent).setup();
        activity = controller.get();
    }

    public EmulatorView view() {
        return activity.emulatorView;
    }

    /** Tells the surface holder's callbacks that the surface exists, as a device does. */
    public void createSurface() {
        for (SurfaceHolder.Callback callback : shadowOf(view()).getFakeSurfaceHolder().getCallbacks())
            callback.surfaceCreated(view().getHolder());
    }

    /** Ends the render loop, as a destroyed surface does. */
    public void destroySurface() {
        if (view() != null)
            for (SurfaceHolder.Callback callback : shadowOf(view()).getFakeSurfaceHolder().getCallbacks())
                callback.surfaceDestroyed(view().getHolder());
    }

    /** Lets the render thread run for a while, then runs what it posted to the main thread. */
    public static void run(long millis) throws InterruptedException {
        Thread.sleep(millis);
        shadowOf(Looper.getMainLooper()).idle();
    }
}
