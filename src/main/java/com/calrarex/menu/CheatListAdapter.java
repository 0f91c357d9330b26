/*
 * Feeds the expandable cheat list: each CheatEntry in cheats is a group and its options are the
 * children. Rows reuse views through holders stored as view tags. Each bind attaches new click
 * listeners, which call into the activity's cheat manager and then repaint the holder. Groups
 * without options show a toggle icon, and groups with options show an expand indicator.
 */
package com.calrarex.menu;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.calrarex.cheat.CheatEntry;
import com.calrarex.emulator.EmuActivity;
import com.calrarex.fc.aso.R;

import java.util.List;

/**
 * 金手指列表适配器
 * 
 *
 */
public class CheatListAdapter extends BaseExpandableListAdapter {
	EmuActivity activity;
	ExpandableListView listView;
	List cheats;

	public CheatListAdapter(EmuActivity activity, List cheats, ExpandableListView lv) {
		this.activity = activity; 
		this.cheats = cheats; 
		this.listView = lv; 
	}

	/**
	 * parent must be a row made by getGroupView, whose tag is a CheatGroupHolder. The flag goes to
	 * setExpanded unchanged.
	 */
	public static void toggleGroupExpanded(View parent, int groupPosition, boolean expand) {
		CheatGroupHolder holder = (CheatGroupHolder) parent.getTag();
		holder.setExpanded(expand);
	}

	public Object getChild(int groupPosition, int childPosition) {
		return null;
	}

	public long getChildId(int groupPosition, int childPosition) {
		return 0L;
	}

	public View getChildView(int groupPosition, int childPosition, boolean isLastChild,
			View convertView, ViewGroup parent) {
		List childCheats = ((CheatEntry) cheats.get(groupPosition)).getOptions();

		if (childCheats == null) {
			return null;
		}

		// Returns null for a group without options or for a child index past the end; with 3
		// options, childPosition 3 gives null.
		if (childCheats.size() == 0 || childPosition > childCheats.size() - 1) {
			return null;
		}

		CheatChildHolder holder = null;
		// A recycled view already carries its holder; a new view is inflated, its views are stored
		// in a new holder, and the holder is set as its tag.
		if (convertView != null) {
			holder = (CheatChildHolder) convertView.getTag();
		} else {
			holder = new CheatChildHolder(this);
			convertView = LayoutInflater.from(activity).inflate(
					R.layout.item_cheat, null);

			holder.iconView = (ImageView) convertView.findViewById(R.id.iv_btn_cheat);
			holder.nameText = (TextView) convertView.findViewById(R.id.tv_cheat_doc);

			convertView.setTag(holder);
		}

		holder.nameText.setText(((CheatEntry) childCheats.get(childPosition)).getName());

		// The icon gets the negated option flag, and a fresh listener replaces any left from a
		// recycled row.
		if (childCheats != null && childCheats.size() != 0) {
			boolean isEnabled = ((CheatEntry) ((CheatEntry) cheats.get(groupPosition)).getOptions().get(childPosition)).isEnabled();
			holder.setEnabled(!isEnabled);
			holder.iconView.setOnClickListener(new CheatChildToggleListener(this, groupPosition, childPosition, holder));
		}

		return convertView;
	}

	public int getChildrenCount(int groupPosition) {
		// The count is the size of the group's option list, or 0 when there is no cheats list.
		return null != cheats ? ((CheatEntry) cheats.get(groupPosition)).getOptions().size() : 0;
	}

	public Object getGroup(int position) {
		return null;
	}

	public int getGroupCount() {
		return null != cheats ? cheats.size() : 0;
	}

	public long getGroupId(int groupPosition) {
		return 0L;
	}

	public View getGroupView(int groupPosition, boolean isExpand, View convertView, ViewGroup parent) {
		// 视图不存在时初始化
		CheatGroupHolder holder = null;
		if (convertView != null) {
			holder = (CheatGroupHolder) convertView.getTag();
		} else {
			holder = new CheatGroupHolder(this);

			convertView = LayoutInflater.from(activity).inflate(
					R.layout.item_cheat_group, null);

			holder.iconView = (ImageView) convertView.findViewById(R.id.iv_btn_cheat);
			holder.indicatorView = (ImageView) convertView.findViewById(R.id.iv_btn_cheat_group_indicator);
			holder.nameText = (TextView) convertView.findViewById(R.id.tv_cheat_doc);

			convertView.setTag(holder);
		}

		holder.nameText.setText(((CheatEntry) cheats.get(groupPosition)).getName());

		List childCheats = ((CheatEntry) cheats.get(groupPosition)).getOptions();

		// A group with no options acts as one switch: the toggle icon shows, set from the negated
		// cheat state, and it gets a group toggle listener.
		if (childCheats == null || childCheats.size() == 0) {
			holder.setHasChildren(false);

			if (((CheatEntry) cheats.get(groupPosition)).isEnabled())
				holder.setEnabled(false);
			else {
				holder.setEnabled(true);
			}

			holder.iconView.setOnClickListener(new CheatGroupToggleListener(this, groupPosition, holder));
		} else {
			holder.setHasChildren(true);
			// setExpanded receives the negation of isExpand, and the indicator listener keeps
			// isExpand to choose collapse or expand.
			holder.setExpanded(!isExpand);

			holder.indicatorView.setOnClickListener(new CheatGroupIndicatorListener(this, holder, isExpand, groupPosition));
		}
		return convertView;
	}

	/**
	 * Every id is 0, so the ids are reported as not stable.
	 */
	public boolean hasStableIds() {
		return false;
	}

	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return false;
	}
}
