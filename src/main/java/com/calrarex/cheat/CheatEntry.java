package com.calrarex.cheat;

import java.util.ArrayList;
import java.util.List;

/**
 * One cheat, or one option of a cheat: a name, an enabled flag and its options (never null).
 */
public class CheatEntry {
	private String name;
	private boolean enabled = false;
	private final List options = new ArrayList();

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public boolean isEnabled() {
		return enabled;
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	public List getOptions() {
		return options;
	}

	public void addOption(CheatEntry option) {
		options.add(option);
	}
}
