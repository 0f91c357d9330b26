/*
 * Handles a click on a group's expand indicator: it flips the indicator drawable and expands or
 * collapses that group in the adapter's list.
 */
package com.calrarex.menu;

import android.annotation.SuppressLint;
import android.view.View;

class CheatGroupIndicatorListener implements View.OnClickListener {
	final CheatListAdapter adapter;
	private final CheatGroupHolder groupHolder;
	/**
	 * This is the expand state captured when getGroupView bound the row. Each later bind of a
	 * group with options sets a new listener.
	 */
	private final boolean expanded;
	private final int groupIndex; 

	CheatGroupIndicatorListener(CheatListAdapter adapter,
			CheatGroupHolder groupHolder, boolean expanded, int groupIndex) {
		this.adapter = adapter;
		this.groupHolder = groupHolder;
		this.expanded = expanded;
		this.groupIndex = groupIndex; 
	}
 
	@SuppressLint("NewApi")
	public void onClick(View view) {
		this.groupHolder.setExpanded(!this.expanded);
		if (this.expanded) {
			this.adapter.listView.collapseGroup(this.groupIndex);
		} else {
			this.adapter.listView.expandGroup(this.groupIndex, true);
		}
	}
}
