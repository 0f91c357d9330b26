/*
 * Shows a given view as a dialog under the Dialog_Fullscreen style or a given theme. It reports
 * being shown and dismissed to an optional DialogCallback.
 */
package com.calrarex.menu;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.calrarex.dialog.DialogCallback;
import com.calrarex.fc.aso.R;

public class FullscreenDialog extends Dialog {
	 DialogCallback listener;
	 View contentView;

	 public FullscreenDialog(Context context, View view, DialogCallback callback) {
	 	 super(context, R.style.Dialog_Fullscreen);
	 	 this.contentView = view;
	 	 this.listener = callback;
	 }

	 public FullscreenDialog(Context context, View view, DialogCallback callback,int themeResId) {
		 super(context, themeResId);
		 this.contentView = view;
		 this.listener = callback;
	 }

	 /**
	  * The callback runs after the dialog is dismissed, and only when one was given.
	  */
	 public void dismiss() {
	 	 super.dismiss();
	 	 if (this.listener != null) {
	 	 	 this.listener.onDialogDismissed();
	 	 }
	 }

	 /**
	  * On creation the content view is set and the title cleared, and only then is onDialogShown
	  * called.
	  */
	 protected void onCreate(Bundle savedInstanceState) {
	 	 super.onCreate(savedInstanceState);
	 	 setContentView(this.contentView);
	 	 setTitle(null);
	 	 if (this.listener != null) {
	 	 	 this.listener.onDialogShown();
	 	 }
	 }
 }
