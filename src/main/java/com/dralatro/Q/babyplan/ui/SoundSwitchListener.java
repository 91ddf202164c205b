/*
 * Stores the switch state as the message tip sound setting and saves the whole settings object to
 * preferences on every change, including setChecked calls made in code.
 */
package com.dralatro.Q.babyplan.ui;

import android.util.Log;
import android.widget.CompoundButton;

import com.dralatro.Q.babyplan.db.PreferenceUtil;

class SoundSwitchListener implements CompoundButton.OnCheckedChangeListener {
	
	private final SetNotification activity;

	SoundSwitchListener(SetNotification activity) {
	this.activity = activity;
}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		Log.e(SetNotification.TAG, "-----soundBtn--isChecked = "+isChecked);
		if (isChecked) {
			activity.settings.setMsgTipAudio(true);
		} else {
			activity.settings.setMsgTipAudio(false);
		}
		PreferenceUtil.savePreferences(activity, activity.settings);
	}
}
