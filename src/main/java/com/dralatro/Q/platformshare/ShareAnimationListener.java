/*
 * Defers a platform click until an animation finishes: onAnimationEnd calls handlePlatformClick
 * with the grid position given at construction, while the start and repeat callbacks do nothing.
 */
package com.dralatro.Q.platformshare;

import android.view.animation.Animation;

class ShareAnimationListener implements Animation.AnimationListener{
	final PlatformShareActivity activity;
	private final int position;

	ShareAnimationListener(PlatformShareActivity activity, int position) {
		this.activity = activity;
		this.position = position;
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		activity.handlePlatformClick(position);
	}

	@Override
	public void onAnimationRepeat(Animation animation) {

	}

	@Override
	public void onAnimationStart(Animation animation) {

	}
}
