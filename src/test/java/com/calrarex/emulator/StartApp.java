package com.calrarex.emulator;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.View;

import com.calrarex.stub.ShadowEmulator;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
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
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), EmuActivity.class)
                .putExtra(EmuActivity.EXTRA_ROM_PATH, System.getProperty("rom"));
        EmuActivity activity = Robolectric.buildActivity(EmuActivity.class, intent).setup().get();
        if (activity.emulatorView == null) {
            System.out.println("ROM not loaded: " + System.getProperty("rom"));
            return;
        }
        // The host's part: a device creates the game surface and tells the holder's callbacks.
        EmulatorView view = activity.emulatorView;
        for (SurfaceHolder.Callback callback : shadowOf(view).getFakeSurfaceHolder().getCallbacks())
            callback.surfaceCreated(view.getHolder());
        Thread.sleep(1000);
        shadowOf(Looper.getMainLooper()).idle();

        View screen = activity.getWindow().getDecorView();
        System.out.println("ROM: " + EmuActivity.romPath);
        System.out.println("Screen: " + screen.getWidth() + "x" + screen.getHeight()
                + ", game view " + view.getWidth() + "x" + view.getHeight()
                + ", pad shown: " + (activity.overlay.getVisibility() == View.VISIBLE));
        System.out.println("Frames run: " + ShadowEmulator.getFrameCount()
                + ", picture " + EmuMedia.srcRegion.width() + "x" + EmuMedia.srcRegion.height()
                + " drawn into " + EmuMedia.surfaceRegion.toShortString());

        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        String shot = System.getProperty("shot", "target/screen.png");
        try (FileOutputStream out = new FileOutputStream(shot)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: " + shot);

        view.requestAction(6);
        Thread.sleep(100);
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("Quit: activity finished = " + activity.isFinishing());
    }
}
