/*
 * Stores the switch state as the vibrate-on-message setting and saves the whole settings object to
 * preferences on each change, the same way SoundSwitchListener handles sound.
 */
package com.dralatro.Q.babyplan.ui;

import android.util.Log;
import android.widget.CompoundButton;

import com.dralatro.Q.babyplan.db.PreferenceUtil;

class VibrateSwitchListener implements CompoundButton.OnCheckedChangeListener {
	
	private final SetNotification activity;

	VibrateSwitchListener(SetNotification activity) {
	this.activity = activity;
}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		Log.e(SetNotification.TAG, "-----vibrateBtn--isChecked = "+isChecked);
		if (isChecked) {
			activity.settings.setMsgTipVibrator(true);
		} else {
			activity.settings.setMsgTipVibrator(false);
		}
		PreferenceUtil.savePreferences(activity, activity.settings);
	}
}
