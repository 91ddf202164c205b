/*
 * Finishes opening the edit panel once the show animation ends. It sets panelState to 1 and
 * enables cancel. It refills the nick field from originalNick, focuses it and shows the soft
 * keyboard.
 */
package com.dralatro.Q.babyplan.ui;

import android.view.animation.Animation;

import com.dralatro.Q.babyplan.dialogs.Navigator;

class EditShowAnimationListener implements Animation.AnimationListener {
	final FriendInfoScene scene;
	
	EditShowAnimationListener(FriendInfoScene scene) {
		this.scene = scene;
	}
	
	@Override
	public void onAnimationEnd(Animation arg0) {
		scene.panelState = 1;
		scene.cancelButton.setEnabled(true);
		
		scene.nickEdit.setText(scene.originalNick);
		scene.nickEdit.requestFocus();
		// The cursor goes after the last character, so typing continues the existing nick.
		scene.nickEdit.setSelection(scene.nickEdit.getText().toString().length());
		Navigator.showSoftInput2(scene.nickEdit, scene);
	}
	@Override
	public void onAnimationRepeat(Animation arg0) {}
	@Override
	public void onAnimationStart(Animation arg0) {}
}
