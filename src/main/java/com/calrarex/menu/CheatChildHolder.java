/*
 * Holds the icon and name views of one cheat option row and swaps the icon drawable when its
 * enabled flag changes.
 */
package com.calrarex.menu;

import android.widget.ImageView;
import android.widget.TextView;

import com.calrarex.fc.aso.R;

class CheatChildHolder {

	public ImageView	iconView;
	public TextView		nameText;
	public boolean		enabled;
	final CheatListAdapter adapter;

	CheatChildHolder(CheatListAdapter a) {
		this.adapter = a;
	}

	/**
	 * 是否启动
	 */
	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
		// false selects emu_cheat_on and true selects emu_cheat_off; getChildView passes the
		// negated option state, so an enabled option gets emu_cheat_on.
		if (!enabled) {
			this.iconView.setBackgroundDrawable(adapter.activity.getResources()
					.getDrawable(R.drawable.emu_cheat_on));
		} else {
			this.iconView.setBackgroundDrawable(adapter.activity.getResources()
					.getDrawable(R.drawable.emu_cheat_off));
		}
	}

}
