/*
 * Runs alongside the edit panel's hide animation. At the start it disables cancel and save and
 * takes focus off the nick field. At the end it sets panelState to 0, which FriendInfoHideCallback
 * requires before exiting.
 */
package com.dralatro.Q.babyplan.ui;

import android.view.animation.Animation;

class EditHideAnimationListener implements Animation.AnimationListener {
	final FriendInfoScene scene;

	EditHideAnimationListener(FriendInfoScene scene) {
		this.scene = scene;
	}
	
	@Override
	public void onAnimationEnd(Animation arg0) {
		scene.panelState = 0;
	}
	@Override
	public void onAnimationRepeat(Animation arg0) {}
	@Override
	public void onAnimationStart(Animation arg0) {
		scene.cancelButton.setEnabled(false);
		scene.saveButton.setEnabled(false);
		scene.nickEdit.clearFocus();
	}
}
