/*
 * Closes the failure dialog that FriendInfoSceneHandler shows for 2044, on confirm or close alike.
 * It nulls warnDialog so later null checks see no dialog, and the friend info scene stays open.
 */
package com.dralatro.Q.babyplan.ui;

import com.dralatro.Q.babyplan.listener.NoOpCallback;

class AddFriendDialogCancelListener extends NoOpCallback {
	
	final FriendInfoSceneHandler handler;
	
	AddFriendDialogCancelListener(FriendInfoSceneHandler handler) {
		this.handler = handler;
	}
	
	@Override
	public void onConfirm() {
		if (handler.scene.warnDialog != null) {
			handler.scene.warnDialog.dismiss();
			handler.scene.warnDialog = null;
		}
	}
	
	@Override
	public void onClose() {
		if (handler.scene.warnDialog != null) {
			handler.scene.warnDialog.dismiss();
			handler.scene.warnDialog = null;
		}
	}	
}
