package com.calrarex.dialog;

/**
 * Told when a game-menu dialog opens and closes, and when a save state has been loaded from it.
 */
public interface DialogCallback {
	void onDialogShown();

	void onDialogDismissed();

	void onStateLoaded();
}
