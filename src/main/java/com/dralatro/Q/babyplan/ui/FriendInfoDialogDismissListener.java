package com.dralatro.Q.babyplan.ui;

import com.dralatro.Q.babyplan.listener.NoOpCallback;

/**
 * Only confirming is handled here. It dismisses and clears warnDialog, then calls
 * sendRefreshRequest.
 */
class FriendInfoDialogDismissListener extends NoOpCallback {
	
	final FriendInfoScene scene;
	
	FriendInfoDialogDismissListener(FriendInfoScene scene) {
		this.scene = scene;
	}
	
	@Override
	public void onConfirm() {
		if (scene.warnDialog != null) {
			scene.warnDialog.dismiss();
			scene.warnDialog = null;
		}
		scene.sendRefreshRequest();
	}
}
