/*
 * Builds the save-state panel for the current ROM and keeps the state list, its adapter and the
 * add button in step. show() must run first: it inflates the views, fills states through
 * loadStates(), reverses them so the highest numbered state is on top, and hands that list to
 * StateListAdapter. New and overwritten states come from createState(), which writes a screenshot
 * and then asks Emulator to save at the state path. The listener classes change states through
 * this object, then call notifyDataSetChanged() and updateVisibility().
 */
package com.calrarex.menu;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.calrarex.emulator.AppConfig;
import com.calrarex.emulator.EmuActivity;
import com.calrarex.emulator.Emulator;
import com.calrarex.fc.aso.R;
import com.calrarex.emulator.StateHelper;
import com.calrarex.dialog.DialogCallback;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

public class SaveStateMenu {
	String romName;
	Context context;
	/**
	 * Holds HashMaps keyed StateName, StatePath, StateImage and StateInfo; after show() the
	 * adapter shares this same list.
	 */
	ArrayList states;
	private String stateLabel;
	private String nullStateName;
	private Button addButton;
	private ListView stateList;
	StateHelper helper = null;
	StateListAdapter stateAdapter;
	private TextView titleView;
	DialogCallback callback;
	/**
	 * Set by loadStates() to the ROM path plus a dot; a numbered state path is this prefix
	 * followed by the slot number.
	 */
	private String statePathPrefix;
	public SaveStateMenu(Context c, String romPath,DialogCallback dl)
	{
		context=c;
		romName= AppConfig.stripExtension(romPath);
		callback=dl;
		AppConfig.logDebug("romName:"+romName);
	}

	/**
	 * Returns the screenshot.png entry of a state zip decoded as a Bitmap, or null if there is no
	 * such entry, reading fails, or closing fails.
	 */
	private static Bitmap readScreenshot(File zipFile) {
		ZipInputStream zipInputStream = null;
		ZipEntry ze;
		Bitmap ret = null;
		try {
			zipInputStream = new ZipInputStream(new BufferedInputStream(
					new FileInputStream(zipFile)));
			// Skips entries until one named screenshot.png; afterwards ze is that entry,
			// positioned for reading, or null at the end of the archive.
			while ((ze = zipInputStream.getNextEntry()) != null
					&& !ze.getName().equals("screenshot.png"))
				;

			if (ze != null) {
				ret = BitmapFactory.decodeStream(zipInputStream);
			}
		} catch (Exception e) {
		} finally {
			try {
				if (zipInputStream != null) {
					zipInputStream.close();
				}
			} catch (Exception e) {
				ret = null;
			}
		}
		return ret;
	}
	
	/**
	 * Asks for confirmation before overwriting the state at position; one CoverDialogClickListener
	 * serves both buttons and tells them apart by view id.
	 */
	void showCoverDialog(int position)
	{
		LayoutInflater inflater = LayoutInflater.from(context);	
		View menu = inflater.inflate(R.layout.dlg_exit, null);
		 final Dialog dialog = new FullscreenDialog(
	        		context,menu,null,R.style.dialog_error
	        		);
		 //文本
		        Button bt_yes = (Button) menu.findViewById(R.id.bt_exitdlg);
		        TextView message = (TextView) menu.findViewById(R.id.tv_doc_exit_dlg);
		        message.setText(R.string.isCover);
		        Button bt_no = (Button) menu.findViewById(R.id.bt_back_exitdlg);

		        bt_yes.setText(context.getResources().getString(R.string.DlgYes));
		        bt_no.setText(context.getResources().getString(R.string.DlgNo));
		        CoverDialogClickListener cdl=new CoverDialogClickListener(this,position,dialog);
		        // 按钮对应函数
		        bt_yes.setOnClickListener(cdl);
		        bt_no.setOnClickListener(cdl);
		        dialog.show();		
	}
	/**
	 * With ten or more states the add button is hidden and the title shown instead, matching the
	 * limit of ten in AddStateClickListener.
	 */
	final void updateVisibility(){
		
		if(states.size()!=0)
		{
			stateList.setVisibility(ListView.VISIBLE);
			
			LinearLayout.LayoutParams params=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.MATCH_PARENT);
			stateList.setLayoutParams(params);
		}
		if(states.size()>9)
		{
			addButton.setVisibility(View.GONE);
			titleView.setVisibility(View.VISIBLE);
		}
		else 
		{
			addButton.setVisibility(View.VISIBLE);
			titleView.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Returns null when the file is missing or cannot be decoded.
	 */
	public Bitmap loadBitmap(String bitmapPath)
	{
		FileInputStream fis =null;
		try {
			fis = new FileInputStream(bitmapPath);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
		Bitmap bitmap = null;
		if(fis!=null)
		{
			bitmap = BitmapFactory.decodeStream(new BufferedInputStream(fis));
			try {
				fis.close();
			} catch (IOException e) {
			}
		}
		return bitmap;
	}
	
	/**
	 * Appends one state map to states for each file in the ROM's directory whose name contains the
	 * ROM file name followed by ss, using the embedded screenshot and the file's modification
	 * time. states must already exist; loadStates() ignores the returned list, and any exception
	 * while scanning returns null.
	 */
	public List scanStateFiles()
	{
		// Example: a ROM path /roms/game.bin gives dir /roms/ and startFile game.binss.
		String dir=EmuActivity.romPath.substring(0, EmuActivity.romPath.lastIndexOf("/")+1);
		String startFile=EmuActivity.romPath.substring(EmuActivity.romPath.lastIndexOf("/")+1,EmuActivity.romPath.length())+"ss";
		File f = null;
		try {
			f =  new File(dir);
			File[] filelist=f.listFiles();			
			ArrayList result=new ArrayList();
			for(int i=0;i<filelist.length;++i)
			{
				if(filelist[i].getName().contains(startFile))
				{				
					 Date time = new Date(filelist[i].lastModified());
					 SimpleDateFormat  formatter = new SimpleDateFormat  ("yyyy-MM-dd HH:mm"); 
					 String info=formatter.format(time);
					 HashMap state = new HashMap();
					// Names follow the count so far, so the first match ends in 1 and the second
					// in 2.
					state.put("StateName", stateLabel+(states.size()+1));
					state.put("StatePath", filelist[i].getPath());
					
					Bitmap bitmap =readScreenshot(filelist[i]);
					// Thumbnails are 320x180, scaled without filtering; a file without one is
					// listed without a thumbnail.
					Bitmap b=bitmap==null?null:Bitmap.createScaledBitmap(bitmap, 320, 180, false);
					state.put("StateImage", b);
					state.put("StateInfo", info);
					states.add(state);
				}				
			}
			return result;
		} catch (Exception e) {
		}
		return null;
	}
	/**
	 * Rewrites the files at an existing slot's path through createState() and copies the new path,
	 * thumbnail and time into that slot's map; the slot keeps its name.
	 */
	public void coverState(int pos)
	{
		HashMap state = createState((String) ((HashMap)states.get(pos)).get("StatePath"));
		Toast.makeText(context, context.getString(R.string.already_cover_state), Toast.LENGTH_SHORT).show();
		((HashMap)states.get(pos)).put("StatePath",state.get("StatePath"));
		((HashMap)states.get(pos)).put("StateImage",state.get("StateImage"));
		((HashMap)states.get(pos)).put("StateInfo",state.get("StateInfo"));		
	}

	/**
	 * Saves into the next numbered path and inserts at index 0, the top of the reversed list. With
	 * three states the path is statePathPrefix plus 4.
	 */
	public void addState(View view) {
		int statePos = states.size() + 1;
		String statePath = statePathPrefix + statePos;
		states.add(0, createState(statePath));
	}
	
	public void show(ViewGroup vg)
	{
		LayoutInflater inflater = LayoutInflater.from(context);	
		View menu = inflater.inflate(R.layout.menu_layout_state, null);
		menu.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		stateList =(ListView)menu.findViewById(R.id.lv_save_game);
		// Keeps focus off row children such as the load button, so row taps still reach the item
		// click listener.
		stateList.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
		addButton=(Button)menu.findViewById(R.id.iv_addStae);
		titleView=(TextView)menu.findViewById(R.id.tv_setstate_title);
		loadStates();
		addButton.setOnClickListener(new AddStateClickListener(this));
		updateVisibility();
		ArrayList list=new ArrayList();
		// Copies states in reverse: [s1, s2, s3] becomes [s3, s2, s1].
		for(int i=1;i<=states.size();++i)
		{
			list.add(states.get(states.size()-i));
			
		}
		states=list;
		stateAdapter=new StateListAdapter(states,context,this,callback);
		stateList.setAdapter(stateAdapter);
		stateList.setOnItemClickListener(new StateItemClickListener(this));
		vg.removeAllViews();		
    	vg.addView(menu);	
		
	}
	
	
	/**
	 * Rebuilds states from disk: first the files scanStateFiles() finds, then any of the next ten
	 * numbered paths that exist.
	 */
	private void loadStates() {
		states = new ArrayList();

		stateLabel = (String) context.getResources().getText(
				R.string.state_name);
		nullStateName = (String) context.getResources().getText(
				R.string.state_null_name);

		// Grab the path stub
		String prefPathStub = EmuActivity.romPath;
		statePathPrefix = prefPathStub + ".";
		scanStateFiles();
		int startState = states.size();
		// Load states directly
		for (int i = 1; i <= 10; i++) {
			// Numbering starts after the scanned files: with two scanned files the loop checks
			// slots 3 through 12.
			int stateNum = i + startState;
			String statePath = statePathPrefix + stateNum;
			String stateScreenshotPath = statePathPrefix + stateNum + ".png";

			// Create a map for this state
			HashMap state = new HashMap();

			// Check if the state exists
			File stateFile = new File(statePath);
			if (stateFile.exists()) {
				String stateDateFmt = "yyyy-MM-dd HH:mm";
				SimpleDateFormat sdf = new SimpleDateFormat(stateDateFmt);
				Date lastModified = new Date(stateFile.lastModified());
				String stateInfo = sdf.format(lastModified);

				// Thumbnails here come from the side PNG at the slot path plus .png, not from
				// inside the state file; a missing PNG leaves the image null.
				Bitmap b = loadBitmap(stateScreenshotPath);
				if (b != null) {
					b = Bitmap.createScaledBitmap(b, 320, 180, false);
				}
				state.put("StateName", stateLabel + stateNum);
				state.put("StatePath", statePath);
				state.put("StateImage", b);
				state.put("StateInfo", stateInfo);

				// Add the state
				states.add(state);

			}

			AppConfig.logDebug("statepath:" + statePath);
		}
	}

	
	/**
	 * Returns a new state map with a 320x180 thumbnail and the current time, after writing the
	 * screenshot into a zip at statePath and into statePath.png and calling Emulator.saveState()
	 * on statePath.
	 */
	public HashMap createState(String statePath) {
		HashMap state = new HashMap();
		
		File stateScreenshot = new File(statePath + ".png");
		ZipOutputStream zs=null;
		FileOutputStream fs=null;
		Bitmap screenshot = null;
		try{
			// Taken first, so a file that cannot be written still leaves a thumbnail.
			screenshot = EmuActivity.getScreenshot();
			fs= new FileOutputStream(stateScreenshot);
			zs =new ZipOutputStream(new BufferedOutputStream(
					new FileOutputStream(statePath)));
			// Save the thumbnail from current game screen
			zs.putNextEntry(new ZipEntry("screenshot.png"));
			// The same bitmap goes into the zip entry and into the side PNG that loadStates()
			// reads.
			screenshot.compress(Bitmap.CompressFormat.PNG, 100, zs);
			screenshot.compress(Bitmap.CompressFormat.PNG, 100, fs);
			

		}catch(Exception e)
		{
			
		}finally{
			
		try{
			if (zs != null) {
				zs.close();
			}
			if (fs != null) {
				fs.close();
			}
			}catch(Exception e)
			{
				
			}
		}

		// Both streams are already closed here, so the screenshot files are flushed before the
		// state is saved.
		Emulator.saveState(statePath);
		int width = screenshot.getWidth();
		int height = screenshot.getHeight();

		// 计算缩放比例
		int newWidth = 320;
		int newHeight = 180;

		// Scales to exactly 320x180 whatever the aspect: a 256x240 screen gives factors 1.25 and
		// 0.75.
		float scaleWidth = ((float) newWidth) / width;
		float scaleHeight = ((float) newHeight) / height;

		Matrix matrix = new Matrix();
		matrix.postScale(scaleWidth, scaleHeight);// 缩放
		Bitmap screenshot2 = Bitmap.createBitmap(screenshot, 0, 0, width,
				height, matrix, true);
		
		String stateDateFmt = "yyyy-MM-dd HH:mm";
		SimpleDateFormat sdf = new SimpleDateFormat(stateDateFmt);
		String stateInfo = sdf.format(new java.util.Date());
		// The number is the count before this state is added, plus one: with three states it ends
		// in 4.
		state.put("StateName", context.getResources().getString(R.string.popu_save_state)+(states.size()+1));
		
		state.put("StatePath", statePath);
		state.put("StateImage", screenshot2);
		state.put("StateInfo", stateInfo);
		return state;
	}


}
