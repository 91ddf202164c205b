/*
 * Runs on the handler's thread and turns result codes posted by the search callbacks into UI
 * actions on a SearchBabyAccount screen. These actions are opening user info, showing a
 * non-cancelable tip dialog, or calling backToLogin. Every branch is skipped once the activity is
 * finishing, so late replies do nothing after the screen closes. The loading dialog and tip dialog
 * are activity fields: this handler dismisses and nulls the first and lazily builds the second.
 */
package com.dralatro.Q.babyplan.ui;

import android.os.Handler;
import android.os.Message;

import com.dralatro.Q.babyplan.MyApplication;
import com.dralatro.Q.babyplan.R;
import com.dralatro.Q.babyplan.dialogs.ConfirmDialog2;
import com.dralatro.Q.babyplan.dialogs.Navigator;

class BabyAccountHandler extends Handler {

	final SearchBabyAccount activity;
	
	BabyAccountHandler(SearchBabyAccount activity) {
	this.activity = activity;
}

	@Override
	public void handleMessage(Message msg) {
		if (!activity.isFinishing()) {
			if (msg.what == 10002) {
				if (activity.loadingDialog != null) {
					activity.loadingDialog.dismiss();
					activity.loadingDialog = null;
				}
				// The dialog is built only once, so an existing dialogHolder is shown again with
				// the text it was first built with.
				if (null == activity.dialogHolder) {
					activity.dialogHolder = new ConfirmDialog2(
							activity, R.layout.dialog_tips,
							R.style.mdialog, activity.getString(R.string.find_baby_isregard), null, 0,
							new DismissRegardTipCallback(BabyAccountHandler.this));
				}
				activity.dialogHolder.setCancelable(false);
				activity.dialogHolder.show();
			} else if (msg.what == 10000) {
				// msg.obj is the reply JSON that BabyAccountResultCallback sends with code 10000,
				// passed on as its string form.
				Navigator.openUserInfo(activity, msg.obj.toString(), 1);
				if (activity.loadingDialog != null) {
					activity.loadingDialog.dismiss();
					activity.loadingDialog = null;
				}
			} else if (msg.what == 10001) {
				if (activity.loadingDialog != null) {
					activity.loadingDialog.dismiss();
					activity.loadingDialog = null;
				}
				if (null == activity.dialogHolder) {
					activity.dialogHolder = new ConfirmDialog2(
							activity, R.layout.dialog_tips,
							R.style.mdialog, activity.getString(R.string.find_no_baby), null, 0,
							new DismissNoBabyTipCallback(BabyAccountHandler.this));
				}
				activity.dialogHolder.setCancelable(false);
				activity.dialogHolder.show();
			}else if(msg.what == 2008){
				MyApplication.backToLogin(activity);
			}
		}
	}
}
