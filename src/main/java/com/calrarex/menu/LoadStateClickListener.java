/*
 * Loads the save state shown in one list row when that row's load button is clicked. It reads the
 * path from the row's map and reports success through the adapter's callback, or failure with a
 * toast.
 */
package com.calrarex.menu;

import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Toast;

import com.calrarex.emulator.Emulator;
import com.calrarex.fc.aso.R;

import java.util.HashMap;

class LoadStateClickListener implements OnClickListener{
	final StateListAdapter adapter;
	private final int position;
	LoadStateClickListener(final StateListAdapter a,final int p){
		super();
		this.adapter=a;
		this.position=p;
	}
	@Override
	public void onClick(View v) {
		boolean bl=false;
		if(v.getId()==R.id.iv_state_load)
		{
			bl= Emulator.loadState((String)((HashMap)adapter.items.get(position)).get("StatePath"));
			if(bl)
				adapter.callback.onStateLoaded();
			
			else
				Toast.makeText(adapter.context, adapter.context.getResources().getString(R.string.load_state_faile),Toast.LENGTH_SHORT).show();
		}
	}

}
