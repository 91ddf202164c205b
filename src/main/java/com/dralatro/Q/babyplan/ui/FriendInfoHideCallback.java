package com.dralatro.Q.babyplan.ui;

import com.dralatro.Q.babyplan.widget.ActionCallback;

/**
 * Exits the scene only while panelState is 0. The action is ignored while the edit panel is open
 * or its hide animation is still running.
 */
class FriendInfoHideCallback implements ActionCallback {
	
	final FriendInfoScene scene;

	FriendInfoHideCallback(FriendInfoScene scene) {
		this.scene = scene;
	}

	@Override
	public void onAction() {
		if (scene.panelState != 0) {
			return;
		}
		scene.exitScene();
	}
}
