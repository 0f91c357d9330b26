/*
 * Adds a new save state when the add button is clicked, unless ten already exist, then refreshes
 * the list either way.
 */
package com.calrarex.menu;

import android.view.View;
import android.view.View.OnClickListener;

class AddStateClickListener implements OnClickListener{

	final private SaveStateMenu owner;
	AddStateClickListener(final SaveStateMenu o)
	{
		super();
		this.owner=o;
	}
	@Override
	public void onClick(View view) {
		if(owner.states.size()<10)
    	{       	    	
    		owner.addState(view);
    		owner.updateVisibility();
    	}
        owner.stateAdapter.notifyDataSetChanged();
	}

}
