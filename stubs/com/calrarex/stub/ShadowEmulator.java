// Stand-in for the native library libemu behind com.calrarex.emulator.Emulator: a Robolectric
// shadow used in tests only. It is not an emulator; it keeps plain state that tests can read.
package com.calrarex.stub;

import com.calrarex.emulator.Emulator;

import android.view.SurfaceHolder;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;

/**
 * Robolectric shadow standing in for libemu. Nothing here is rendered or emulated.
 *
 * <p>Save states: {@code saveState} writes the magic "SHEMUST1", then the frame count and key
 * states (two big-endian ints). {@code loadState} accepts only such files.
 *
 * <p>Cheat file format (UTF-8, read by {@code LoadCheats}, named ROM path + ".ini"):
 * <pre>
 * # one cheat per line; lines starting with # and blank lines are ignored
 * Infinite Lives              (plain on/off cheat: 2 options, "Off" and "On")
 * Start Level=Level 1|Level 2|Level 3   (cheat with these options)
 * </pre>
 * A plain cheat is switched on by {@code cheatEnable(i, 1)} and off by {@code cheatEnable(i, 0)}.
 * For a cheat with options, {@code cheatEnable(i, j)} switches option j on; choosing the option
 * that is already on switches the cheat off. {@code cheatEnable} returns the cheat's value
 * afterwards (0/1 for plain cheats, the option index or -1 = off for option cheats), or -1 for
 * a bad index.
 */
@Implements(Emulator.class)
public class ShadowEmulator {

    private static final byte[] STATE_MAGIC = "SHEMUST1".getBytes(StandardCharsets.US_ASCII);
    private static final long FRAME_MILLIS = 16;

    private static final class Cheat {
        final String name;
        final String[] options; // null for a plain on/off cheat
        int value;

        Cheat(String name, String[] options) {
            this.name = name;
            this.options = options;
            this.value = options == null ? 0 : -1;
        }
    }

    private static final List<Cheat> cheats = new ArrayList<>(); // guarded by ShadowEmulator.class
    private static volatile boolean romLoaded;
    private static volatile boolean resumed;
    private static volatile int frameCount;
    private static volatile int keyStates;
    private static volatile int lastShotX;
    private static volatile int lastShotY;
    private static volatile int shotCount;

    @Implementation
    protected static void __staticInitializer__() {
        // no System.loadLibrary("emu")
    }

    @Resetter
    public static synchronized void resetState() {
        cheats.clear();
        romLoaded = false;
        resumed = false;
        frameCount = 0;
        keyStates = 0;
        lastShotX = 0;
        lastShotY = 0;
        shotCount = 0;
    }

    // ---- Emulator natives ----

    @Implementation
    public static void setKeyStates(int states) {
        keyStates = states;
    }

    @Implementation
    public static boolean loadEngine(String libsDir, String engines) {
        return true;
    }

    @Implementation
    public static boolean initialize() {
        return true;
    }

    @Implementation
    public static void setSurface(SurfaceHolder holder) {
        // draws nothing, so the surface is not kept
    }

    @Implementation
    public static boolean nativeLoadROM(String filename) {
        romLoaded = filename != null && new File(filename).isFile();
        return romLoaded;
    }

    @Implementation
    public static int coreLoop(int frames) {
        if (romLoaded && resumed && frames > 0) {
            try {
                Thread.sleep(FRAME_MILLIS * frames);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return frameCount;
            }
            synchronized (ShadowEmulator.class) {
                frameCount += frames;
            }
        }
        return frameCount;
    }

    @Implementation
    public static synchronized void fireLightGun(int x, int y) {
        lastShotX = x;
        lastShotY = y;
        shotCount++;
    }

    @Implementation
    public static void pause() {
        resumed = false;
    }

    @Implementation
    public static void resume() {
        resumed = true;
    }

    @Implementation
    public static int getVideoWidth() {
        return 256;
    }

    @Implementation
    public static int getVideoHeight() {
        return 240;
    }

    /** Fills a ByteBuffer with one opaque colour (R,G,B,A bytes) made from the state. */
    @Implementation
    public static void getScreenshot(Buffer image) {
        if (!(image instanceof ByteBuffer)) return;
        ByteBuffer buf = (ByteBuffer) image;
        int k = keyStates;
        byte r = (byte) frameCount, g = (byte) k, b = (byte) (k >>> 8);
        buf.clear();
        for (int i = 0; i < getVideoWidth() * getVideoHeight() && buf.remaining() >= 4; i++) {
            buf.put(r).put(g).put(b).put((byte) 0xFF);
        }
        buf.rewind();
    }

    @Implementation
    public static boolean saveState(String filename) {
        if (filename == null) return false;
        // FileOutputStream truncates, so a zip the app wrote to the same path is replaced.
        try (DataOutputStream out = new DataOutputStream(new FileOutputStream(filename))) {
            out.write(STATE_MAGIC);
            out.writeInt(frameCount);
            out.writeInt(keyStates);
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    @Implementation
    public static boolean loadState(String filename) {
        if (filename == null || !new File(filename).isFile()) return false;
        try (DataInputStream in = new DataInputStream(new FileInputStream(filename))) {
            byte[] magic = new byte[STATE_MAGIC.length];
            in.readFully(magic);
            if (!java.util.Arrays.equals(magic, STATE_MAGIC)) return false;
            int frames = in.readInt();
            int keys = in.readInt();
            synchronized (ShadowEmulator.class) {
                frameCount = frames;
                keyStates = keys;
            }
            return true;
        } catch (IOException e) {
            return false; // too short or unreadable: a foreign file
        }
    }

    @Implementation
    public static synchronized boolean LoadCheats(String filename) {
        cheats.clear();
        if (filename == null || !new File(filename).isFile()) return false;
        List<String> lines;
        try {
            lines = Files.readAllLines(new File(filename).toPath(), StandardCharsets.UTF_8);
        } catch (IOException e) {
            return false;
        }
        for (String raw : lines) {
            String line = raw.trim();
            if (line.isEmpty() || line.startsWith("#")) continue;
            int eq = line.indexOf('=');
            if (eq < 0) {
                cheats.add(new Cheat(line, null));
                continue;
            }
            List<String> opts = new ArrayList<>();
            for (String o : line.substring(eq + 1).split("\\|")) {
                if (!o.trim().isEmpty()) opts.add(o.trim());
            }
            String name = line.substring(0, eq).trim();
            cheats.add(new Cheat(name, opts.isEmpty() ? null : opts.toArray(new String[0])));
        }
        return true;
    }

    @Implementation
    public static synchronized int cheatEnable(int index, int enable) {
        Cheat c = cheat(index);
        if (c == null) return -1;
        if (c.options == null) {
            c.value = enable != 0 ? 1 : 0;
        } else if (enable >= 0 && enable < c.options.length) {
            c.value = c.value == enable ? -1 : enable;
        }
        return c.value;
    }

    @Implementation
    public static synchronized int getCheatOptionCount(int index) {
        Cheat c = cheat(index);
        return c == null ? 0 : c.options == null ? 2 : c.options.length;
    }

    @Implementation
    public static synchronized String getCheatOptionName(int index, int value) {
        Cheat c = cheat(index);
        if (c == null) return null;
        String[] opts = c.options == null ? new String[] {"Off", "On"} : c.options;
        return value >= 0 && value < opts.length ? opts[value] : null;
    }

    @Implementation
    public static synchronized String getCheatText(int index) {
        Cheat c = cheat(index);
        return c == null ? null : c.name;
    }

    @Implementation
    public static synchronized int getCheatNum() {
        return cheats.size();
    }

    private static Cheat cheat(int index) {
        return index >= 0 && index < cheats.size() ? cheats.get(index) : null;
    }

    // ---- getters for tests ----

    public static int getFrameCount() {
        return frameCount;
    }

    public static int getKeyStates() {
        return keyStates;
    }

    public static int getLastShotX() {
        return lastShotX;
    }

    public static int getLastShotY() {
        return lastShotY;
    }

    public static int getShotCount() {
        return shotCount;
    }

    /** 0/1 for a plain cheat, the option index or -1 (off) for an option cheat; -1 if no such cheat. */
    public static synchronized int getCheatValue(int index) {
        Cheat c = cheat(index);
        return c == null ? -1 : c.value;
    }
}
