/*
 * Chains the start screen animations: when the animation this is attached to ends,
 * Start.animateIconIn runs, so that step waits for it.
 */
package com.dralatro.Q.babyplan.ui;

import android.view.animation.Animation;

class StartFadeEndListener implements Animation.AnimationListener {
	
	final Start activity;
	

	StartFadeEndListener(Start activity) {
		this.activity = activity;
	}

	@Override
	public void onAnimationStart(Animation animation) {
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		activity.animateIconIn();
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}
	
}
