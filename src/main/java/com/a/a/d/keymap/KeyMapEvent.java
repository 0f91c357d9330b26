package com.a.a.d.keymap;

import android.view.InputEvent;

/**
 * 模拟器键盘事件
 * 
 *
 */
public class KeyMapEvent {

	int emuKeyIndex;

	String emuKeyName;

	String keyName;

	int keycode;
	
	
	InputEvent event;

	/**
	 * 获得模拟器按键信息
	 */
	public String getEmuKeyName() {
			return emuKeyName; 
	}

	public void setEmuKeyIndex(int index) {
		emuKeyIndex = index;
	}

	/**
	 * 设置事件
	 */
	public void setEvent(InputEvent v) {
		event = v;
	}

	/**
	 * 设置模拟器按键名称
	 */
	public void setEmuKeyName(String key) {
		emuKeyName = key;
	}

	/**
	 * 获取键盘事件名称
	 */
	public String getKeyName() {
		return keyName;
	}


	/**
	 * 设置键盘事件值
	 */
	public void setKeycode(int v) {
		keycode = v;
	}


	/**
	 * 设置键盘事件名称
	 */
	public void setKeyName(String v) {
		keyName = v;
	}


	/**
	 * 获取键盘事件值
	 */
	public int getKeycode() {
		return keycode;
	}


	/**
	 * 显示相关信息
	 */
	@Override
	public String toString() {
		// Unset fields, the event among them, print as null and ints print as 0.
		return "KeyMapEvent{" +
				"emuKeyIndex=" + emuKeyIndex +
				", emuKeyName='" + emuKeyName + '\'' +
				", keyName='" + keyName + '\'' +
				", keycode=" + keycode +
				", event=" + event +
				'}';
	}
}
