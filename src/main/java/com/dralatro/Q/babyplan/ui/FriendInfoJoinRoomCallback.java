/*
 * Turns the join-room result into handler messages. Success posts 2062, which toasts join_room_suc
 * and exits. Failure posts 2059 or 2055 depending on info.arg1.
 */
package com.dralatro.Q.babyplan.ui;

import com.dralatro.Q.babyplan.listener.TaskCallback;
import com.dralatro.Q.babyplan.dialogs.DialogInfo;
import com.dralatro.Q.babyplan.dialogs.RequestStatus;

class FriendInfoJoinRoomCallback implements TaskCallback {
	
	final FriendInfoScene scene;
	
	FriendInfoJoinRoomCallback(FriendInfoScene scene) {
		this.scene = scene;
	}

	@Override
	public void onFinished(DialogInfo info) {
		if (info.status == RequestStatus.SUCCESS) scene.handler.sendEmptyMessage(2062);
		else {
			// arg1 0 gives 2059, which closes the wait dialog and toasts operate_fail. Any other
			// value gives 2055, which only closes the wait dialog.
			if (info.arg1 == 0)
				scene.handler.sendEmptyMessage(2059);
			else
				scene.handler.sendEmptyMessage(2055);
		}
	}
}
