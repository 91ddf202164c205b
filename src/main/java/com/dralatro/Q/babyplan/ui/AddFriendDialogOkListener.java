/*
 * Closes the dialog that FriendInfoSceneHandler shows for 2043, which FriendAddRunnable posts
 * after sendWithId returns. Confirming and closing both dismiss and null warnDialog and then exit
 * the scene.
 */
package com.dralatro.Q.babyplan.ui;

import com.dralatro.Q.babyplan.listener.NoOpCallback;

class AddFriendDialogOkListener extends NoOpCallback {
	
	final FriendInfoSceneHandler handler;
	
	AddFriendDialogOkListener(FriendInfoSceneHandler handler) {
		this.handler = handler;
	}
	
	@Override
	public void onConfirm() {
		if (handler.scene.warnDialog != null) {
			handler.scene.warnDialog.dismiss();
			handler.scene.warnDialog = null;
		}
		handler.scene.exitScene();
	}
	
	@Override
	public void onClose() {
		if (handler.scene.warnDialog != null) {
			handler.scene.warnDialog.dismiss();
			handler.scene.warnDialog = null;
		}
		handler.scene.exitScene();
	}	
}
