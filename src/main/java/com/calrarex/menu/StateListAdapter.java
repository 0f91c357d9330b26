/*
 * Binds the state maps to list rows showing each state's thumbnail, name, time and path, with a
 * load button tied to that row's position. items is the same list SaveStateMenu edits, so its
 * changes appear after notifyDataSetChanged(). LoadStateClickListener reads the package-visible
 * fields.
 */
package com.calrarex.menu;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.calrarex.fc.aso.R;
import com.calrarex.dialog.DialogCallback;

import java.util.ArrayList;
import java.util.Map;

public class StateListAdapter extends BaseAdapter{
	ArrayList items;
	Context context;
	DialogCallback callback;
	private SaveStateMenu owner;
	public StateListAdapter(ArrayList states,Context cx,SaveStateMenu o,DialogCallback dl)
	{
		items=states;
		context=cx;
		owner=o;
		callback=dl;
	}
	@Override
	public boolean areAllItemsEnabled() {
		return true;
	}

	@Override
	public boolean isEnabled(int arg0) {
		return true;
	}
	@Override
	public int getCount() {
		return items.size();
	}
	@Override
	public Object getItem(int pos) {
		return items.get(pos);
	}
	@Override
	public long getItemId(int id) {
		// Ids equal positions, which StateItemClickListener relies on when it uses the id as an
		// index.
		return id;
	}
	@Override
	public View getView(final int pos, View view, ViewGroup parent) {
		LayoutInflater inflater = LayoutInflater.from(context);	
		// A new row is inflated on every call; the recycled view passed in is not reused.
		View item =  inflater.inflate(R.layout.item_state, null);

		ImageView iv_stateImage=(ImageView)item.findViewById(R.id.StateImage);
		TextView stateName=(TextView)item.findViewById(R.id.StateName);		
		TextView stateInfo=(TextView)item.findViewById(R.id.StateInfo);
		TextView statepath=(TextView)item.findViewById(R.id.StatePath);		
		
		Button loadstate= (Button) item.findViewById(R.id.iv_state_load);
		LoadStateClickListener  lscl=new LoadStateClickListener(this,pos);
		Map saveState = (Map)items.get(pos);
		
		loadstate.setOnClickListener(lscl);
		iv_stateImage.setImageBitmap((Bitmap)saveState.get("StateImage"));
		// Concatenating with an empty string shows a missing value as the text null instead of
		// throwing.
		stateName.setText(saveState.get("StateName")+"");
		stateInfo.setText(saveState.get("StateInfo")+"");
		statepath.setText(saveState.get("StatePath")+"");
		return item;
	}

}
