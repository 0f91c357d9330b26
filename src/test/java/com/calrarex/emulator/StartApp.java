/*
 * Runs by hand rather than as a check: it makes no assertions and prints what it finds. It starts
 * the game through GameHost on the -Drom path and returns early if the activity made no game view.
 * Otherwise it runs the loop for a second and prints the screen, view and picture sizes. It then
 * draws the whole window into a bitmap saved as a PNG, by default target/screen.png, and asks the
 * view to quit.
 */
package com.calrarex.emulator;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.calrarex.stub.ShadowEmulator;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * The start: runs EmuActivity under Robolectric, as its host, on the ROM file given as -Drom=PATH,
 * lets the game run, prints what the screen shows and writes a PNG screenshot (-Dshot=PATH).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land-mdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
    @Test
    public void start() throws Exception {
        GameHost host = new GameHost(System.getProperty("rom"));
        if (host.view() == null) {
            System.out.println("ROM not loaded: " + System.getProperty("rom"));
            return;
        }
        host.createSurface();
        GameHost.run(1000);

        EmuActivity activity = host.activity;
        View screen = activity.getWindow().getDecorView();
        System.out.println("ROM: " + EmuActivity.romPath);
        System.out.println("Screen: " + screen.getWidth() + "x" + screen.getHeight()
                + ", game view " + host.view().getWidth() + "x" + host.view().getHeight()
                + ", pad shown: " + (activity.overlay.getVisibility() == View.VISIBLE));
        System.out.println("Frames run: " + ShadowEmulator.getFrameCount()
                + ", picture " + EmuMedia.srcRegion.width() + "x" + EmuMedia.srcRegion.height()
                + " drawn into " + EmuMedia.surfaceRegion.toShortString());

        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        // Native graphics mode makes draw render real pixels, so the PNG shows the game picture
        // and the pad.
        screen.draw(new Canvas(bitmap));
        String shot = System.getProperty("shot", "target/screen.png");
        try (FileOutputStream out = new FileOutputStream(shot)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: " + shot);

        // The printout after the wait shows whether requestAction(6) finished the activity.
        host.view().requestAction(6);
        GameHost.run(100);
        System.out.println("Quit: activity finished = " + activity.isFinishing());
    }
}
