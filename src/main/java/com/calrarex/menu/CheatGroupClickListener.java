package com.calrarex.menu;

import android.view.View;
import android.widget.ExpandableListView;

/**
 * 点击选项组时执行的操作
 * 
 *
 */
class CheatGroupClickListener implements ExpandableListView.OnGroupClickListener {

	final CheatManager a;
	private final ExpandableListView b; 

	CheatGroupClickListener(CheatManager paramCheatManager, ExpandableListView listView) {
		this.a = paramCheatManager;
		this.b = listView;
	}

	/**
	 * The indicator is set from the state before the click. Returning false lets the list still do
	 * its own expand or collapse.
	 */
	public boolean onGroupClick(ExpandableListView parent, View view, int groupPosition, long id) {
		CheatListAdapter.toggleGroupExpanded(view, groupPosition, b.isGroupExpanded(groupPosition)); 
		return false;
	}
}
