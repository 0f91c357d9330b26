/*
 * Shows the screen-mode panel and keeps screenMode, the preview icon and the stored setting in
 * step. show() inflates the panel, seeds screenMode from AppConfig.screenMode and sets revealView,
 * so it must run before ScreenClickListener can call updateRevealIcon(). Each click then changes
 * screenMode, redraws the icon and passes the mode to saveScreenMode().
 */
package com.calrarex.menu;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.calrarex.emulator.EmuActivity;
import com.calrarex.emulator.AppConfig;
import com.calrarex.fc.aso.R;
import com.calrarex.newinput.PadControl;

public class ScreenMenu {
	private Context context;
	private PadControl inputController;
	int screenMode;
	private ImageView revealView;
	public ScreenMenu(Context cx,PadControl i)
	{
		this.inputController=i;
		this.context=cx;
	}
	/**
	 * Maps modes 0, 1 and 2 to their preview drawables; any other value leaves the current
	 * background unchanged.
	 */
	final void updateRevealIcon(int value)
	{
		switch(value)
		{
		case 0:
			revealView.setBackgroundResource(R.drawable.emu_screen_reveal_2);
			break;
		case 1:
			revealView.setBackgroundResource(R.drawable.emu_screen_reveal_1);
			break;
		case 2:
			revealView.setBackgroundResource(R.drawable.emu_screen_reveal_3);
			break;
		}
	}
	/**
	 * Keeps the mode in AppConfig.screenMode and stores it under scalingModeKey. commit() writes
	 * synchronously.
	 */
	public void saveScreenMode(int m){
		AppConfig.screenMode=m;
		// Called after AppConfig.screenMode is set, so the pad controller refreshes against the
		// new mode.
		inputController.refresh();

		SharedPreferences.Editor e = EmuActivity.preferences.edit();
		e.putInt(AppConfig.scalingModeKey, m);
		e.commit();
	}
	public void show(ViewGroup vg)
	{
		LayoutInflater inflater = LayoutInflater.from(context);	
		View menuView = inflater.inflate(R.layout.menu_layout_setscreen, null);
		
		vg.removeAllViews();
		vg.addView(menuView);
		
	    screenMode = AppConfig.screenMode;		
		revealView=(ImageView)menuView.findViewById(R.id.iv_screen_reveal);
		ImageView iv_left = (ImageView) menuView.findViewById(R.id.iv_screen_left);
		ImageView iv_right = (ImageView) menuView.findViewById(R.id.iv_screen_right);
		updateRevealIcon(screenMode);
		ScreenClickListener s_listener=new ScreenClickListener(this);
		iv_left.setOnClickListener(s_listener);
		iv_right.setOnClickListener(s_listener);
	}
}
