/*
 * Toggles the message tip setting from a switch. Turning it on shows the option rows and slides
 * them down in; turning it off slides them up out and leaves hiding to HideAnimationListener. Each
 * change is saved to preferences.
 */
package com.dralatro.Q.babyplan.ui;

import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;

import com.dralatro.Q.babyplan.R;
import com.dralatro.Q.babyplan.db.PreferenceUtil;

class NotificationSwitchListener implements CompoundButton.OnCheckedChangeListener {
	
	final SetNotification activity;

	NotificationSwitchListener(SetNotification activity) {
	this.activity = activity;
}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		if (isChecked) {
			activity.settings.setMsgTip(true);
			activity.itemLayout.setVisibility(RelativeLayout.VISIBLE);
			Animation animation = AnimationUtils.loadAnimation(activity, R.anim.push_down_in);
			activity.itemLayout.startAnimation(animation);
		} else {
			// Visibility is left unchanged here, because the rows must stay visible until the
			// slide-out animation ends.
			activity.settings.setMsgTip(false);
			Animation animation = AnimationUtils.loadAnimation(activity, R.anim.push_up_out);
			animation.setAnimationListener(new HideAnimationListener(NotificationSwitchListener.this));
			activity.itemLayout.startAnimation(animation);
		}
		PreferenceUtil.savePreferences(activity, activity.settings);
	}
}
