/*
 * NotificationSwitchListener attaches this to the push-up-out animation and passes itself in only
 * so the activity's itemLayout can be reached.
 */
package com.dralatro.Q.babyplan.ui;

import android.view.animation.Animation;
import android.widget.RelativeLayout;

/**
 * Hides the option rows only once the slide-out ends.
 */
class HideAnimationListener implements Animation.AnimationListener {
	
	private final NotificationSwitchListener listener;

	HideAnimationListener(NotificationSwitchListener listener) {
	this.listener = listener;
}

	@Override
	public void onAnimationStart(Animation animation) {
	}
	
	@Override
	public void onAnimationEnd(Animation animation) {
		// GONE also removes the rows from layout, so the views below move up once the slide ends.
		listener.activity.itemLayout.setVisibility(RelativeLayout.GONE);
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}

}
