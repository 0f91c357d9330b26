/*
 * Holds the views of one cheat group row: a toggle icon used by groups without options, an expand
 * indicator used by groups with options, and the name. Each setter stores its flag and then sets
 * the matching drawable or visibility.
 */
package com.calrarex.menu;

import android.content.res.Resources;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.calrarex.fc.aso.R;

class CheatGroupHolder {

	public ImageView	iconView;
	public TextView		nameText;
	public ImageView	indicatorView;
	public boolean		enabled, expanded, hasChildren;
	final CheatListAdapter adapter;
 
	CheatGroupHolder(CheatListAdapter a) {
		this.adapter = a;
	}
 
	/**
	 * A group with options hides its toggle icon and shows the expand indicator.
	 */
	public void setHasChildren(boolean hasChildren) {
		this.hasChildren = hasChildren;
		if (hasChildren) {
			this.iconView.setVisibility(View.GONE);
			this.indicatorView.setVisibility(View.VISIBLE);
		} else {
			this.iconView.setVisibility(View.VISIBLE);
			this.indicatorView.setVisibility(View.GONE);
		}
	}

	/** 设置是否已展开 */
	public void setExpanded(boolean expanded) {
		Resources r = this.adapter.activity.getResources();
		this.expanded = expanded;
		// false picks emu_cheat_collapse_brown and true picks emu_cheat_expand_brown; getGroupView
		// passes the negation of the list's isExpand.
		if (!expanded) {
			this.indicatorView.setBackgroundDrawable(r
					.getDrawable(R.drawable.emu_cheat_collapse_brown));
		} else {
			this.indicatorView.setBackgroundDrawable(r
					.getDrawable(R.drawable.emu_cheat_expand_brown));
		}
	}

	/** 是否启动 */
	public void setEnabled(boolean enabled) {
		Resources r = this.adapter.activity.getResources();
		this.enabled = enabled;
		// As in CheatChildHolder, false picks emu_cheat_on; getGroupView passes false for an
		// enabled cheat.
		if (!enabled) {
			this.iconView.setBackgroundDrawable(r
					.getDrawable(R.drawable.emu_cheat_on));
		} else {
			this.iconView.setBackgroundDrawable(r
					.getDrawable(R.drawable.emu_cheat_off));
		}
	}
}
