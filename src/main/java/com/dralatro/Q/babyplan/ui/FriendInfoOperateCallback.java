package com.dralatro.Q.babyplan.ui;

import com.dralatro.Q.babyplan.listener.TaskCallback;
import com.dralatro.Q.babyplan.dialogs.DialogInfo;
import com.dralatro.Q.babyplan.dialogs.RequestStatus;

/**
 * On success it posts 2056, so the handler closes the wait dialog, toasts operate_suc and exits.
 * Any other status posts 2057, which toasts operate_fail and keeps the scene open.
 */
class FriendInfoOperateCallback implements TaskCallback {
	
	final FriendInfoScene scene;
	
	FriendInfoOperateCallback(FriendInfoScene scene) {
		this.scene = scene;
	}

	@Override
	public void onFinished(DialogInfo info) {
		if (info.status == RequestStatus.SUCCESS) {
			scene.handler.sendEmptyMessage(2056);
		}else {
			scene.handler.sendEmptyMessage(2057);
		}
	}
}
