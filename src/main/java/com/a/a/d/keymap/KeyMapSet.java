/*
 * Each constant names a key map and holds its key list, plus a HashMap that the constructor builds
 * from the matching default key and value arrays.
 */
package com.a.a.d.keymap;

import java.util.HashMap;

/**
 * 模拟器键盘设置 这里列出4个模拟器需要的键盘事件。
 * 
 *
 */
public enum KeyMapSet {

	FBA("FBA_KEY_MAP", KeyMapDefaults.FBA_KEYS, KeyMapDefaults.FBA_VALUES), FC("FC_KEY_MAP", KeyMapDefaults.FC_KEYS, KeyMapDefaults.FC_VALUES), SFC("SFC_KEY_MAP", KeyMapDefaults.SFC_KEYS, KeyMapDefaults.SFC_VALUES), GBA(
			"GBA_KEY_MAP", KeyMapDefaults.GBA_KEYS, KeyMapDefaults.GBA_VALUES);

	public HashMap keyMap;
	public String[] keys;
	public String keyMapName;

	KeyMapSet(String keyMapName, String[] keys, String[] values) {
		this.keyMapName = keyMapName;
		this.keys = keys;

		if (this.keys != null) {

			// Values are used only when their count equals the key count; otherwise every key maps
			// to an empty string. With null keys, keyMap stays null, and a repeated key keeps its
			// later value.
			boolean bUseNull = true;
			if (values != null && values.length == this.keys.length) {
				bUseNull = false;
			}

			this.keyMap = new HashMap();

			for (int i = 0; i < this.keys.length; i++) {
				if (bUseNull) {
					this.keyMap.put(this.keys[i], "");
				} else {
					this.keyMap.put(this.keys[i], values[i]);
				}
			}
		}
	}

}
