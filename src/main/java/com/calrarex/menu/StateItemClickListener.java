/*
 * Opens the overwrite confirmation for a tapped state row, using the item id, which
 * StateListAdapter makes equal to the row position.
 */
package com.calrarex.menu;

import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;

class StateItemClickListener implements  OnItemClickListener{
	final SaveStateMenu owner;
	StateItemClickListener(final SaveStateMenu ssm)
	{
		super();
		owner=ssm;
	}
	@Override
	public void onItemClick(AdapterView parent, View arg1, int pos, long id) {
				owner.showCoverDialog((int)id);
		owner.stateAdapter.notifyDataSetChanged();
		owner.updateVisibility();
	}

}
