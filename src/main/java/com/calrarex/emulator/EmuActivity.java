/*
 * Starts only when the ROM path is present and the native engine, its initialisation and the ROM
 * load all succeed; otherwise the activity finishes before any view is built. The picture and the
 * touch pad are stacked in one FrameLayout. The key state sent to the core is the OR of the
 * hardware-key bits kept here and the pad's bits for the current player in AppConfig.keyMapA, and
 * it is resent on every change from either side. The menu dialog reports back through
 * DialogCallback, so opening and closing it sends the same requestAction codes as onPause and
 * onResume.
 */
package com.calrarex.emulator;

import android.app.Activity;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.a.a.d.keymap.KeyMapEvent;
import com.calrarex.compat.FeatureGate;
import com.calrarex.dialog.DialogCallback;
import com.calrarex.fc.aso.R;
import com.calrarex.listener.GameKeyListener;
import com.calrarex.menu.CheatManager;
import com.calrarex.menu.FullscreenDialog;
import com.calrarex.menu.KeySettingsView;
import com.calrarex.menu.SaveStateMenu;
import com.calrarex.menu.ScreenMenu;
import com.calrarex.newinput.GameOverlay;
import com.calrarex.newinput.InputConfig;

import java.nio.ByteBuffer;

/**
 * The game screen: runs the ROM whose path comes in EXTRA_ROM_PATH in EmulatorView, with the
 * on-screen pad over it, and opens the game menu on the menu and back keys.
 */
public class EmuActivity extends Activity
        implements DialogCallback, GameKeyListener, InputListener, View.OnClickListener
{
    public static final String EXTRA_ROM_PATH = "romPath";

    /**
     * Public and static, and set anew by each onCreate, so a later instance overwrites what an
     * earlier one stored.
     */
    public static String romPath;
    public static SharedPreferences preferences;

    public CheatManager cheatManager;
    /** When set, EmulatorView turns touches on the picture by 180 degrees. */
    public boolean screenRotated = false;

    /**
     * Stays 0 until onCreate has loaded the ROM and built the views, then becomes 1; nothing shown
     * sets it back.
     */
    private int runState = 0;
    /**
     * Bit mask of the hardware keys held down, built from AppConfig.padButtonCodes and kept apart
     * from the pad's bits, so a key up clears only its own bits.
     */
    private int hardwareKeys = 0;
    EmulatorView emulatorView;
    GameOverlay overlay;
    private FullscreenDialog menuDialog;
    private ViewGroup menuContent;
    /**
     * Null when FeatureGate reports no Bluetooth, or when onCreate finished early, so onDestroy
     * checks it.
     */
    private BluetoothHost bluetoothHost;

    protected void onCreate(Bundle bundle)
    {
        super.onCreate(bundle);
        romPath = getIntent().getStringExtra(EXTRA_ROM_PATH);
        preferences = PreferenceManager.getDefaultSharedPreferences(this);
        InputConfig.load(this, "input");
        // Uses the saved scaling mode, or keeps the current AppConfig.screenMode when none is
        // stored.
        AppConfig.screenMode = preferences.getInt(AppConfig.scalingModeKey, AppConfig.screenMode);
        // One mask per player index, read with AppConfig.currentPlayer in sendKeys; all start at
        // zero, so only hardware bits are sent until the pad reports.
        AppConfig.keyMapA = new int[4];
        // The order matters: the engine loads before initialize, and initialize runs before the
        // ROM load. The first failure finishes the activity with emulatorView still null, which
        // onResume, onPause and showMenu check.
        if (romPath == null
                || !Emulator.loadEngine(getApplicationInfo().nativeLibraryDir, "fc")
                || !Emulator.initialize()
                || !Emulator.nativeLoadROM(romPath)) {
            finish();
            return;
        }

        FrameLayout screen = new FrameLayout(this);
        emulatorView = new EmulatorView(this, null);
        emulatorView.loadRom(romPath);
        emulatorView.setOnTouchListener(emulatorView);
        overlay = new GameOverlay(this, null);
        screen.addView(emulatorView, FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        screen.addView(overlay, FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        setContentView(screen);
        overlay.init(getWindowManager().getDefaultDisplay(), overlay,
                getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK);
        overlay.setGameKeyListener(this);

        CheatManager.reset();
        cheatManager = CheatManager.getInstance(this, this);
        if (FeatureGate.isSupported(this))
            bluetoothHost = new BluetoothHost(this, this);
        runState = 1;
    }

    protected void onResume()
    {
        super.onResume();
        // While the menu is showing, action 2 is not sent here; onDialogDismissed sends it when
        // the dialog closes.
        if (emulatorView != null && (menuDialog == null || !menuDialog.isShowing()))
            emulatorView.requestAction(2);
    }

    protected void onPause()
    {
        super.onPause();
        if (emulatorView != null)
            emulatorView.requestAction(1);
    }

    protected void onDestroy()
    {
        if (bluetoothHost != null)
            bluetoothHost.close();
        super.onDestroy();
    }

    /** 1 while a ROM runs. */
    public int getRunState()
    {
        return runState;
    }

    /** Called on the render thread once its loop has ended on a quit request. */
    public void onQuit()
    {
        // finish is posted to the UI thread because this is called on the render thread.
        runOnUiThread(new Runnable() {
            public void run()
            {
                finish();
            }
        });
    }

    /** The core's current picture. */
    public static Bitmap getScreenshot()
    {
        int width = Emulator.getVideoWidth();
        int height = Emulator.getVideoHeight();
        // Four bytes per pixel to match ARGB_8888; for example, 256 by 240 needs 245,760 bytes.
        ByteBuffer buffer = ByteBuffer.allocateDirect(width * height * 4);
        Emulator.getScreenshot(buffer);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.copyPixelsFromBuffer(buffer);
        return bitmap;
    }

    private static int keyIndex(int keyCode)
    {
        // A zero key code never matches, even when a table slot holds 0, so it returns -1 and
        // falls to the default handling.
        for (int i = 0; i < AppConfig.keyCodeTable.length; i++) {
            if (keyCode != 0 && AppConfig.keyCodeTable[i] == keyCode)
                return i;
        }
        return -1;
    }

    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        // Back is consumed as well, so it opens the menu instead of closing the activity.
        if (keyCode == KeyEvent.KEYCODE_MENU || keyCode == KeyEvent.KEYCODE_BACK) {
            showMenu();
            return true;
        }
        int index = keyIndex(keyCode);
        if (index < 0)
            return super.onKeyDown(keyCode, event);
        // The KeyMapEvent is null on this path, and onKey does not read it.
        onKey(index, null, event);
        return true;
    }

    public boolean onKeyUp(int keyCode, KeyEvent event)
    {
        int index = keyIndex(keyCode);
        if (index < 0)
            return super.onKeyUp(keyCode, event);
        onKey(index, null, event);
        return true;
    }

    /** A gamepad key at keyCodeTable[index] presses or frees the bits of padButtonCodes[index]. */
    public void onKey(int index, KeyMapEvent keyMapEvent, KeyEvent keyEvent)
    {
        // Any action other than ACTION_DOWN clears the bits. For example, with
        // padButtonCodes[index] 0x10 and hardwareKeys 0x01, down gives 0x11 and up gives 0x01
        // again.
        if (keyEvent.getAction() == KeyEvent.ACTION_DOWN)
            hardwareKeys |= AppConfig.padButtonCodes[index];
        else
            hardwareKeys &= ~AppConfig.padButtonCodes[index];
        sendKeys();
    }

    /**
     * player is not used; sendKeys reads the pad's bits for AppConfig.currentPlayer instead.
     */
    public void onInput(int player)
    {
        sendKeys();
    }

    private void sendKeys()
    {
        // A button held both on the pad and by a hardware key stays pressed until both let go,
        // because the two masks are ORed on every send.
        Emulator.setKeyStates(hardwareKeys | AppConfig.keyMapA[AppConfig.currentPlayer]);
    }

    /** While a gamepad is connected the touch pad is hidden and touches reach the picture. */
    public void onConnectionChanged(boolean connected)
    {
        // Both calls are needed: setActive decides whether the pad takes touches, and the
        // visibility decides whether it is drawn.
        overlay.setActive(!connected);
        overlay.setVisibility(connected ? View.GONE : View.VISIBLE);
    }

    void showMenu()
    {
        // A second call while the menu is up does nothing, so repeated menu or back presses do not
        // stack dialogs.
        if (emulatorView == null || (menuDialog != null && menuDialog.isShowing()))
            return;
        View menu = LayoutInflater.from(this).inflate(R.layout.menu_layout_main, null);
        menuContent = (ViewGroup) menu.findViewById(R.id.fl_menu_content);
        int[] buttons = {R.id.bt_menu_state, R.id.bt_menu_screen, R.id.bt_menu_cheat, R.id.bt_menu_key, R.id.bt_menu_quit};
        for (int id : buttons)
            menu.findViewById(id).setOnClickListener(this);
        menuDialog = new FullscreenDialog(this, menu, this);
        menuDialog.show();
        // Opens on the save-state page by running that button's click handler directly.
        onClick(menu.findViewById(R.id.bt_menu_state));
    }

    /** The game menu's page buttons and quit. */
    public void onClick(View view)
    {
        int id = view.getId();
        // Each page button builds a new page object and hands it menuContent.
        if (id == R.id.bt_menu_state)
            new SaveStateMenu(this, romPath, this).show(menuContent);
        else if (id == R.id.bt_menu_screen)
            new ScreenMenu(this, overlay).show(menuContent);
        else if (id == R.id.bt_menu_cheat)
            cheatManager.showCheatList(menuContent);
        else if (id == R.id.bt_menu_key)
            new KeySettingsView(this, overlay).populate(menuContent);
        else if (id == R.id.bt_menu_quit) {
            // finish is not called here; the activity closes only through onQuit.
            emulatorView.requestAction(6);
            menuDialog.dismiss();
        }
    }

    public void onDialogShown()
    {
        // Sends the same action as onPause.
        emulatorView.requestAction(1);
    }

    public void onDialogDismissed()
    {
        emulatorView.requestAction(2);
    }

    public void onStateLoaded()
    {
        // A loaded state closes the whole menu, not just its page.
        menuDialog.dismiss();
    }
}
