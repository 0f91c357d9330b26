/*
 * Handles a click on the toggle icon of a group without options, turning the whole cheat on or off
 * at once.
 */
package com.calrarex.menu;

import android.view.View;

import com.calrarex.cheat.CheatEntry;

/**
 *  组切换 点击后即时启动
 * 
 *
 */
class CheatGroupToggleListener implements View.OnClickListener {

	// 列表适配器
	final CheatListAdapter adapter;
	private final int groupIndex;
	private final CheatGroupHolder holder;

	CheatGroupToggleListener(CheatListAdapter adapter, int index, CheatGroupHolder holder) {
		this.adapter = adapter;
		this.groupIndex = index;
		this.holder = holder;
	}

	public void onClick(View view) { 
		// The cheat entry's flag picks the option: a disabled cheat is sent option 1 and an
		// enabled one option 0. The icon then flips from the holder's flag.
		if (!((CheatEntry) adapter.cheats.get(this.groupIndex)).isEnabled()) {   
			adapter.activity.cheatManager.toggleCheat(this.groupIndex, 1);
		} else {
			adapter.activity.cheatManager.toggleCheat(this.groupIndex, 0);
		}
		holder.setEnabled(!holder.enabled);
	}
}
