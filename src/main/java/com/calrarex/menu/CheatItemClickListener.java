/*
 * Handles a click on a list item by updating that row's expand indicator from the list's expanded
 * state at the same position.
 */
package com.calrarex.menu;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ExpandableListView;

/**
 * 点击选项时更新展开状态
 * 
 *
 */
class CheatItemClickListener implements AdapterView.OnItemClickListener {

	final CheatManager manager;

	private final ExpandableListView listView;

	CheatItemClickListener(CheatManager manager,
			ExpandableListView listView) {
		this.manager = manager;
		this.listView = listView;
	}

	public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
		// pos serves both as a child index of the list view and as a group position. The row's tag
		// is cast to CheatGroupHolder.
		CheatListAdapter.toggleGroupExpanded(
				this.listView.getChildAt(pos),
				pos,
				(this.listView.isGroupExpanded(pos)));
	}
}
