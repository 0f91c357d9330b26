/*
 * Handles a click on an option row's icon: it asks the activity's cheat manager to toggle that
 * group and option, then flips the row's icon.
 */
package com.calrarex.menu;

import android.view.View;

/**
 * 子菜单 启动金手指的管理器
 * 
 *
 */
class CheatChildToggleListener implements View.OnClickListener {

	// 列表适配器
	final CheatListAdapter adapter;
	private final int groupIndex;
	private final int childIndex;
	private final CheatChildHolder holder;

	CheatChildToggleListener(CheatListAdapter adapter, int groupIndex,
			int childIndex, CheatChildHolder holder) {
		this.adapter = adapter;
		this.groupIndex = groupIndex;
		this.childIndex = childIndex;
		this.holder = holder;
	}

	public void onClick(View view) {
		adapter.activity.cheatManager.toggleCheat(this.groupIndex, this.childIndex);
		// The icon is flipped from the holder's own flag, whatever toggleCheat returns, including
		// -1.
		holder.setEnabled(!holder.enabled); 
	}

}
