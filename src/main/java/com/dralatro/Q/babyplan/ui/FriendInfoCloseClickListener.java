package com.dralatro.Q.babyplan.ui;

import android.view.View;

/**
 * Cancels a nick edit: the click only hides the edit panel and leaves nick and originalNick
 * unchanged.
 */
class FriendInfoCloseClickListener implements View.OnClickListener {
	
	final FriendInfoScene scene;
	
	FriendInfoCloseClickListener(FriendInfoScene scene) {
		this.scene = scene;
	}

	@Override
	public void onClick(View v) {
		scene.hideEditPanel();
	}
}
