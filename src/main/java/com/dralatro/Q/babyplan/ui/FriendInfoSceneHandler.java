/*
 * Dispatches on msg.what; unknown codes are ignored. 10000 and 10001 end the info load, and 2043
 * and 2044 show the add-friend result dialog. Codes 2055 to 2061 close the wait dialog: 2056, 2058
 * and 2060 toast success and exit, 2057, 2059 and 2061 toast failure, and 2055 shows nothing. 2062
 * and 2063 report the room join and leave waitDialog alone.
 */
package com.dralatro.Q.babyplan.ui;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.dralatro.Q.babyplan.R;
import com.dralatro.Q.babyplan.dialogs.ConfirmDialog2;
import com.dralatro.Q.babyplan.util.ToastUtils;

/**
 * Receives the results that callbacks and worker code post through handler, so dialogs, toasts
 * and exiting the scene run on this handler's thread.
 */
class FriendInfoSceneHandler extends Handler {
	
	final FriendInfoScene scene;
	
	FriendInfoSceneHandler(FriendInfoScene scene) {
		this.scene = scene;
	}
	
	@Override
	public void handleMessage(Message msg) {
		switch(msg.what) {
		case 10000:
			scene.updateDetailView();
			break;
		case 10001:
			// Long toast with a fixed failure text; the scene stays open.
			ToastUtils.showToast(scene, "抱歉，获取资料失败，请返回...", Toast.LENGTH_LONG);
			break;
		case 2044:
			// The earlier warning dialog is dismissed before the field is replaced, so it does not
			// stay on screen under the new one.
			if (scene.warnDialog != null) {
				scene.warnDialog.dismiss();
			}
			// The failure dialog's AddFriendDialogCancelListener only closes it, so the user stays
			// on this scene.
			scene.warnDialog = new ConfirmDialog2(scene, R.layout.dialog_tips, 
					R.style.mdialog, scene.getString(R.string.send_apply_addfriend_fail), 
					null, 0, new AddFriendDialogCancelListener(this));
			scene.warnDialog.setCancelable(true);
			scene.warnDialog.show();
			break;
		case 2043:
			if (scene.warnDialog != null) {
				scene.warnDialog.dismiss();
			}
			// The success dialog's AddFriendDialogOkListener exits the scene from either button.
			scene.warnDialog = new ConfirmDialog2(scene, R.layout.dialog_tips, 
					R.style.mdialog, scene.getString(R.string.send_apply_addfriend), 
					null, 0, new AddFriendDialogOkListener(this));
			scene.warnDialog.setCancelable(true);
			scene.warnDialog.show();
			break;
		case 2055:
			// Reached when FriendInfoJoinRoomCallback fails with a nonzero arg1; the wait dialog
			// closes with no toast.
			if (scene.waitDialog != null) {
				scene.waitDialog.dismiss();
				scene.waitDialog = null;
			}
			break;
		case 2056:
			if (scene.waitDialog != null) {
				scene.waitDialog.dismiss();
				scene.waitDialog = null;
			}
			ToastUtils.showToast(scene, R.string.operate_suc, Toast.LENGTH_LONG);
			scene.exitScene();
			break;
			
		case 2057:
			if (scene.waitDialog != null) {
				scene.waitDialog.dismiss();
				scene.waitDialog = null;
			}
			ToastUtils.showToast(scene, R.string.operate_fail, Toast.LENGTH_LONG);
			break;
		case 2058:
			// Posted on success by FriendInfoSecondOperateCallback; 2059 below is shared with
			// FriendInfoJoinRoomCallback's failure path.
			if (scene.waitDialog != null) {
				scene.waitDialog.dismiss();
				scene.waitDialog = null;
			}
			ToastUtils.showToast(scene, R.string.operate_suc, Toast.LENGTH_LONG);
			scene.exitScene();
			break;
		case 2059:
			if (scene.waitDialog != null) {
				scene.waitDialog.dismiss();
				scene.waitDialog = null;
			}
			ToastUtils.showToast(scene, R.string.operate_fail, Toast.LENGTH_LONG);
			break;
		case 2060:
			// Posted by FriendInfoUpdateCallback on success, with 2061 as its failure code.
			if (scene.waitDialog != null) {
				scene.waitDialog.dismiss();
				scene.waitDialog = null;
			}
			ToastUtils.showToast(scene, R.string.operate_suc, Toast.LENGTH_LONG);
			scene.exitScene();
			break;
		case 2061:
			if (scene.waitDialog != null) {
				scene.waitDialog.dismiss();
				scene.waitDialog = null;
			}
			ToastUtils.showToast(scene, R.string.operate_fail, Toast.LENGTH_LONG);
			break;
		case 2062:
			ToastUtils.showToast(scene, R.string.join_room_suc, Toast.LENGTH_LONG);
			scene.exitScene();
			break;
		case 2063:
			ToastUtils.showToast(scene, R.string.join_room_fail, Toast.LENGTH_LONG);
			break;
		}
	}
}
