/*
 * Handles a click on a group row: it updates that row's expand indicator from the list's current
 * expanded state for the group.
 */
package com.calrarex.menu;

import android.view.View;
import android.widget.ExpandableListView;

/**
 * 点击选项组时执行的操作
 * 
 *
 */
class CheatGroupClickListener implements ExpandableListView.OnGroupClickListener {

	final CheatManager manager;
	private final ExpandableListView listView; 

	CheatGroupClickListener(CheatManager manager, ExpandableListView listView) {
		this.manager = manager;
		this.listView = listView;
	}

	public boolean onGroupClick(ExpandableListView parent, View view, int groupPosition, long id) {
		CheatListAdapter.toggleGroupExpanded(view, groupPosition, listView.isGroupExpanded(groupPosition)); 
		// Returning false lets ExpandableListView carry out its own expand or collapse of the
		// group.
		return false;
	}
}
