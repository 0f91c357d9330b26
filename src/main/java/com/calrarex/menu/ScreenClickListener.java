/*
 * Steps the screen mode through 0 to 2 when the left or right arrow is clicked, wrapping at both
 * ends, then redraws the preview icon and saves the mode.
 */
package com.calrarex.menu;

import android.view.View;
import android.view.View.OnClickListener;

import com.calrarex.fc.aso.R;

class ScreenClickListener implements OnClickListener{
	final ScreenMenu screenMenu;
	
	ScreenClickListener (final ScreenMenu screenmenu){
		super();
		this.screenMenu=screenmenu;
	}
	@Override
	public void onClick(View v) {
		if(v.getId()==R.id.iv_screen_left){
			this.screenMenu.screenMode = this.screenMenu.screenMode+1;
		}else if(v.getId()==R.id.iv_screen_right){
			this.screenMenu.screenMode= this.screenMenu.screenMode-1;
		}
		// For example, 2 plus 1 wraps to 0, and 0 minus 1 wraps to 2.
		if(this.screenMenu.screenMode<0)
		{
			this.screenMenu.screenMode=2;
		}
		else if(this.screenMenu.screenMode>=3)
		{
			this.screenMenu.screenMode=0;
		}
		this.screenMenu.updateRevealIcon(this.screenMenu.screenMode);

		this.screenMenu.saveScreenMode(this.screenMenu.screenMode);
	}
	

}
