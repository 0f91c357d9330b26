/*
 * Fills a menu container with virtual pad settings: an analog style switch, checkboxes for pad
 * buttons 8, 9 and 12, and a preview whose marks follow those buttons. onClick keeps the
 * checkboxes, marks and PadControl in step. The analog style is stored in the ANALOG preferences
 * file. populate must run first, because it sets the view fields the handlers use.
 */
package com.calrarex.menu;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.calrarex.emulator.AppConfig;
import com.calrarex.fc.aso.R;
import com.calrarex.newinput.PadControl;
import com.calrarex.newinput.VirtualGamepad;

/**
 * 定制模拟器手柄
 * 
 *
 */
public class KeySettingsView implements View.OnClickListener {
	private Context context;
	private CheckBox turboBCheck, turboACheck, useABCheck;
	private ImageView analogIcon, turboAView, turboBView, buttonA, buttonB,
			bothView;
	private TextView analogLabel;
 
	private PadControl padControl;

	private SharedPreferences prefs;

	public KeySettingsView(Context context, PadControl padInput) {
		this.padControl = padInput;
		this.context = context;

		// toggleAnalogType writes the style under the key ANALOG in this private preferences file.
		this.prefs = this.context.getSharedPreferences("ANALOG",
				Context.MODE_PRIVATE);
	}

	private void updateAnalogView() {
		// Any style other than ANALOG shows the analog_r icon and label.
		if (VirtualGamepad.analogStyle.equals("ANALOG")) {
			this.analogIcon.setImageDrawable(this.context.getResources()
					.getDrawable(R.drawable.emu_analog));
			this.analogLabel.setText(R.string.analog);
		} else {
			this.analogIcon.setImageDrawable(this.context.getResources()
					.getDrawable(R.drawable.emu_analogr));
			this.analogLabel.setText(R.string.analog_r);
		}
	}

	/**
	 * Only the stored preference changes here; VirtualGamepad.analogStyle is not assigned in this
	 * method.
	 */
	private void toggleAnalogType() {
		// With analogStyle ANALOG the stored value becomes ANALOGR, and any other style stores
		// ANALOG. The label and icon follow the stored value, then padControl.refresh is called.
		String analog = VirtualGamepad.analogStyle.equals("ANALOG") ? "ANALOGR"
				: "ANALOG";
		SharedPreferences.Editor editor = this.prefs.edit();
		editor.putString("ANALOG", analog);
		editor.commit();
		if (analog.equals("ANALOG")) {
			this.analogLabel.setText(R.string.analog);
			this.analogIcon.setImageDrawable(this.context.getResources()
					.getDrawable(R.drawable.emu_analog));
		} else {
			this.analogLabel.setText(R.string.analog_r);
			this.analogIcon.setImageDrawable(this.context.getResources()
					.getDrawable(R.drawable.emu_analogr));
		}
		this.padControl.refresh();
	}

	public View createScaleView() {

		View view = LayoutInflater.from(this.context).inflate(
				R.layout.layout_setkey_scale, null);

		buttonA = (ImageView) view.findViewById(R.id.iv_setScale__a);
		this.buttonB = (ImageView) view.findViewById(R.id.iv_setScale__b);
		this.turboAView = (ImageView) view.findViewById(R.id.iv_setScale_turbo_a);
		this.turboBView = (ImageView) view.findViewById(R.id.iv_setScale_turbo_b);
		this.bothView = (ImageView) view.findViewById(R.id.iv_setScale__ab);

		// Each mark shows only while its button is on: the B mark for 8, the A mark for 9, and the
		// combined mark for 12.
		this.turboBView.setVisibility(this.padControl.isButtonPressed(8) ? View.VISIBLE : View.INVISIBLE);
		this.turboAView.setVisibility(this.padControl.isButtonPressed(9) ? View.VISIBLE : View.INVISIBLE);
		this.bothView.setVisibility(this.padControl.isButtonPressed(12) ? View.VISIBLE : View.INVISIBLE);

		return view;
	}

	/** 设置按键映射并切换选中状态 */
	public void toggleMapping(int pad, int keycode) {
		// 设置按键码
		AppConfig.padButtonCodes[pad] = keycode;

		// 获取按键选中状态 然后进行切换
		boolean pressed = this.padControl.isButtonPressed(pad);

		// The key code is stored first, then the button is set to the inverse of the state read
		// just before. onClick calls this with pad 12 and code 0x03.
		this.padControl.setButton(pad, !pressed);
	}

	public void populate(ViewGroup container) {
		View keysView = LayoutInflater.from(this.context).inflate(R.layout.menu_layout_key, null);
		ViewGroup sceneView = (ViewGroup) keysView.findViewById(R.id.sv_scene);
		this.analogIcon = (ImageView) keysView.findViewById(R.id.iv_analog_type);
		ImageView leftMenu = (ImageView) keysView.findViewById(R.id.iv_setAnalogType_l);
		ImageView rightMenu = (ImageView) keysView.findViewById(R.id.iv_setAnalogType_r);
		this.turboACheck = ((CheckBox) keysView.findViewById(R.id.cb_turbo_A));
		this.turboBCheck = ((CheckBox) keysView.findViewById(R.id.cb_turbo_B));
		this.useABCheck = ((CheckBox) keysView.findViewById(R.id.cb_use_A_B));

		// Checkbox states come from padControl rather than preferences, so they match the pad as
		// it is now.
		this.turboBCheck.setChecked(this.padControl.isButtonPressed(8));
		this.turboACheck.setChecked(this.padControl.isButtonPressed(9));
		this.useABCheck.setChecked(this.padControl.isButtonPressed(12));

		this.turboACheck.setOnClickListener(this);
		this.turboBCheck.setOnClickListener(this);
		this.useABCheck.setOnClickListener(this);

		this.analogLabel = ((TextView) keysView.findViewById(R.id.tv_setAnalogType_doc));

		leftMenu.setOnClickListener(this);
		rightMenu.setOnClickListener(this);

		// Clearing the container first means repeated calls leave a single settings view.
		container.removeAllViews();
		container.addView(keysView);

		// updateAnalogView uses analogIcon and analogLabel, which are found above.
		updateAnalogView();
		sceneView.removeAllViews();
		sceneView.addView(createScaleView());
	}

	/**
	 * Both analog arrows run the same toggle. Each single checkbox flips its button and sets the
	 * box and mark to the new state; the combined box goes through toggleMapping.
	 */
	public void onClick(View v) {
		// A mark that is turned off is INVISIBLE, so it keeps its layout space.
		if (v.getId() == R.id.iv_setAnalogType_l) {
			toggleAnalogType();
		} else if (v.getId() == R.id.iv_setAnalogType_r) {
			toggleAnalogType();
		} else if (v.getId() == R.id.cb_turbo_B) {
			boolean on = this.padControl.isButtonPressed(8);

			this.padControl.setButton(8, !on);
			// The checkbox is set to the new pad state rather than left at the value its own click
			// gave it.
			this.turboBCheck.setChecked(!on);
			this.turboBView.setVisibility(on ? View.INVISIBLE : View.VISIBLE);
		} else if (v.getId() == R.id.cb_turbo_A) {
			boolean on = this.padControl.isButtonPressed(9);

			this.padControl.setButton(9, !on);
			this.turboACheck.setChecked(!on);
			this.turboAView.setVisibility(on ? View.INVISIBLE : View.VISIBLE);
		} else if (v.getId() == R.id.cb_use_A_B) {
			toggleMapping(12, 0x03);
			// Here the box and mark are read back from padControl after toggleMapping.
			this.useABCheck.setChecked(this.padControl.isButtonPressed(12));
			this.bothView.setVisibility(this.padControl.isButtonPressed(12) ? View.VISIBLE
					: View.INVISIBLE);
		}
		// Every click, the arrows included, ends by hiding the pad's analog view and calling
		// reset(0).
		this.padControl.setAnalogShown(false);
		this.padControl.reset(0);
	}

}
