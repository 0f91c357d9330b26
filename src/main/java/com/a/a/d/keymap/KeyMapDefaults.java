package com.a.a.d.keymap;

/**
 * The key names of each system's pad and their default keys (Android key codes, as strings).
 * Each VALUES array is as long as its KEYS array.
 */
final class KeyMapDefaults {

	static final String[] FBA_KEYS = { "KEY_UP", "KEY_DOWN", "KEY_LEFT", "KEY_RIGHT", "KEY_A",
			"KEY_B", "KEY_C", "KEY_D", "KEY_COIN", "KEY_START" };
	static final String[] FBA_VALUES = { "19", "20", "21", "22", "96", "97", "99", "100", "109",
			"108" };

	static final String[] FC_KEYS = { "KEY_UP", "KEY_DOWN", "KEY_LEFT", "KEY_RIGHT", "KEY_A",
			"KEY_B", "KEY_TURBO_A", "KEY_TURBO_B", "KEY_SELECT", "KEY_START" };
	static final String[] FC_VALUES = { "19", "20", "21", "22", "96", "99", "97", "100", "109",
			"108" };

	static final String[] SFC_KEYS = { "KEY_UP", "KEY_DOWN", "KEY_LEFT", "KEY_RIGHT", "KEY_A",
			"KEY_B", "KEY_X", "KEY_Y", "KEY_L", "KEY_R", "KEY_SELECT", "KEY_START" };
	static final String[] SFC_VALUES = { "19", "20", "21", "22", "96", "97", "99", "100", "102",
			"103", "109", "108" };

	static final String[] GBA_KEYS = { "KEY_UP", "KEY_DOWN", "KEY_LEFT", "KEY_RIGHT", "KEY_A",
			"KEY_B", "KEY_L", "KEY_R", "KEY_SELECT", "KEY_START" };
	static final String[] GBA_VALUES = { "19", "20", "21", "22", "96", "97", "102", "103", "109",
			"108" };
}
