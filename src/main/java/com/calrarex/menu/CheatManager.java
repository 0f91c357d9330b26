package com.calrarex.menu;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.Toast;

import com.calrarex.cheat.CheatEntry;
import com.calrarex.dialog.DialogCallback;
import com.calrarex.emulator.EmuActivity;
import com.calrarex.emulator.Emulator;
import com.calrarex.fc.aso.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 金手指管理
 * 
 *
 */
public class CheatManager {
	// 游戏内已开启的金手指序号
	public static int[] enabledIndices = null;

	private static CheatManager instance;

	private List cheats;

	private CheatListAdapter adapter;

	/**
	 * There is one shared instance. Later calls ignore their activity and callback arguments until
	 * reset clears it.
	 */
	public static CheatManager getInstance(EmuActivity activity,
			DialogCallback callback) {
		if (instance == null)
			instance = new CheatManager(activity, callback);
		return instance;
	}

	public boolean enabled = false;

	private DialogCallback callback;

	EmuActivity activity;

	private CheatManager(EmuActivity activity, DialogCallback callback) {
		this.callback = callback;
		this.activity = activity; 

		// Stored indices are reapplied only when loading succeeded. Otherwise there is no cheat
		// to apply them to.
		enabled = loadCheats(); 
		if (enabledIndices != null) {
			for (int i = 0; i < enabledIndices.length; i++) {
				// An index is applied, with option 1, only if it names a loaded cheat. With 3
				// cheats, an index of 5 is skipped.
				if (enabledIndices[i] >= 0
						&& enabledIndices[i] < cheats.size()) {
					toggleCheat(enabledIndices[i], 1);
				}
			}
		}
	}

	/**
	 * The next getInstance call builds a new manager, which reloads cheats from the current ROM's
	 * ini file.
	 */
	public static void reset() {
		instance = null;
	}

	/**
	 * Every other option in the group is switched off, then the chosen one is flipped. Clicking an
	 * option that is already active leaves none enabled.
	 */
	public void selectOption(int groupPosition, int childPosition) {
		boolean checked = ((CheatEntry) ((CheatEntry) cheats
				.get(groupPosition)).getOptions().get(childPosition)).isEnabled();
		int num = ((CheatEntry) cheats.get(groupPosition)).getOptions().size();
		for (int i = 0; i < num; i++) {
			if (childPosition == i) {
				continue;
			}
			((CheatEntry) ((CheatEntry) cheats.get(groupPosition)).getOptions().get(i))
					.setEnabled(false);
		}
		((CheatEntry) ((CheatEntry) cheats.get(groupPosition)).getOptions()
				.get(childPosition)).setEnabled(!checked);
		// Before showCheatList runs there is no list to refresh.
		if (adapter != null)
			adapter.notifyDataSetChanged();
	}

	public void showCheatList(ViewGroup parent) {

		// The toast does not return early, so an empty list is still shown.
		if (cheats.isEmpty()) {
			Toast.makeText(activity, R.string.no_cheat_file, Toast.LENGTH_SHORT)
					.show();
		}

		View view = LayoutInflater.from(activity).inflate(
				R.layout.menu_layout_cheat, null);

		ExpandableListView listView = (ExpandableListView) view
				.findViewById(R.id.elv_cheat);

		parent.removeAllViews();
		parent.addView(view);

		// selectOption refreshes this adapter once it exists.
		adapter = new CheatListAdapter(activity, cheats, listView);
		listView.setAdapter(adapter);

		listView.setOnItemClickListener(new CheatItemClickListener(this,
				listView));

		listView.setOnGroupClickListener(new CheatGroupClickListener(this,
				listView));
	}

	/**
	 * Returns -1 without calling the emulator when no cheat file was loaded. For groups with more
	 * than two options, selectOption flips the chosen option and clears all the others.
	 */
	public int toggleCheat(int groupPosition, int childPosition) {
		if (!enabled) {
			return -1;
		}

		int result = Emulator.cheatEnable(groupPosition, childPosition);
		// 带有多个选项的金手指
		if (((CheatEntry) cheats.get(groupPosition)).getOptions().size() > 2) {
			selectOption(groupPosition, childPosition);
		}
		((CheatEntry) cheats.get(groupPosition))
				.setEnabled(!((CheatEntry) cheats.get(groupPosition)).isEnabled());
		return result;

	}

	/**
	 * Returns true at once if cheats are already loaded, so the file is never reread. The file is
	 * the ROM path plus ".ini", e.g. game.zip becomes game.zip.ini. A missing file leaves an empty
	 * list and returns false.
	 */
	public boolean loadCheats() {
		if (cheats != null && cheats.size() > 0)
			return true;

		// 直接清空
		cheats = new ArrayList();

		// 读取配置文件
		String path = EmuActivity.romPath + ".ini";
		File f = new File(path);

		boolean exists = f.exists();

		if (!exists) {
			return false;
		}

		int numCheats = 0;
		// 初始化各个金手指
		Emulator.LoadCheats(path);
		numCheats = Emulator.getCheatNum(); 
        

		for (int i = 0; i < numCheats; i++) {
			CheatEntry cheat = new CheatEntry();
			cheat.setName(Emulator.getCheatText(i));

			int numOptions = Emulator.getCheatOptionCount(i);

			// Only cheats with more than two options get child entries. The rest act as a plain
			// on/off group.
			if (numOptions > 2) {
				for (int j = 0; j < numOptions; j++) {
					CheatEntry cheat1 = new CheatEntry();
					String name = Emulator.getCheatOptionName(i, j);
					cheat1.setName(name);
					cheat.addOption(cheat1);
				}
			}

			// 添加最顶层

			cheats.add(cheat);
		}

		return true;
	}
}
