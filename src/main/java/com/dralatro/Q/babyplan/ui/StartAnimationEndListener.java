/*
 * Chains the start screen animations: when the animation this is attached to ends,
 * Start.animateNameIn begins the next step.
 */
package com.dralatro.Q.babyplan.ui;

import android.view.animation.Animation;

class StartAnimationEndListener implements Animation.AnimationListener {

	final Start activity;
	

	StartAnimationEndListener(Start activity) {
		this.activity = activity;
	}

	@Override
	public void onAnimationStart(Animation animation) {
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		activity.animateNameIn();
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}
	
}
