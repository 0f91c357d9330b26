/*
 * Handles both buttons of the overwrite confirmation dialog for one list position: yes overwrites
 * that slot, refreshes the list and the add button, and closes; back only closes the dialog.
 */
package com.calrarex.menu;

import android.app.Dialog;
import android.view.View;
import android.view.View.OnClickListener;

import com.calrarex.fc.aso.R;

class CoverDialogClickListener implements OnClickListener{

	private final Dialog dialog;
	private final int position;
	final SaveStateMenu owner;
	CoverDialogClickListener(final SaveStateMenu s,final int position,final Dialog d){
	super();
	owner=s;
	this.position=position;
	this.dialog=d;
}
	@Override
	public void onClick(View v) {
		if(v.getId() == R.id.bt_exitdlg){
			
			owner.coverState(position);
			owner.stateAdapter.notifyDataSetChanged();
	        owner.updateVisibility();
			dialog.dismiss();
	    } else 
	    if (v.getId() == R.id.bt_back_exitdlg) {
            dialog.dismiss();
        }
	}

}
