/*
 * Runs on the UI thread the results that the worker threads post as message codes: 22 after a
 * switch, 25 after an unfollow, 26 after a failed unfollow, and 24 to close the result dialog.
 * Codes 22 and 25 also notify the list. Each result code replaces remindDialog with a
 * non-cancelable result dialog and schedules a 24 to close it.
 */
package com.dralatro.Q.babyplan.adapter;

import android.os.Handler;
import android.os.Message;

import com.dralatro.Q.babyplan.R;
import com.dralatro.Q.babyplan.dialogs.WarnDialog;

class RegardHandler extends Handler {
	
	final RegardAdapter adapter;
	RegardHandler(RegardAdapter adapter){
		super();
		this.adapter = adapter;
	}
	
	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 22: // 切换关注成功
			// Notifying first redraws the rows that the worker's reloadData has just rebuilt.
			adapter.notifyDataSetChanged();
			if (adapter.remindDialog != null) {
				adapter.remindDialog.dismiss();
				adapter.remindDialog = null;
			}
			// Always true here because the old dialog was just cleared, so a fresh result dialog
			// is built each time.
			if(adapter.remindDialog == null){
				adapter.remindDialog = new WarnDialog(adapter.context, R.layout.dialog_remind, R.style.mdialog,
						R.string.change_regard_suc, 17);
			}
			adapter.remindDialog.setCancelable(false);
			adapter.remindDialog.show();
			adapter.uiHandler.removeMessages(24);
			adapter.uiHandler.sendEmptyMessageDelayed(24, 1000L);
			break;
		// Dismisses the current dialog; any earlier pending close is dropped when a newer dialog
		// is shown.
		case 24: // 关闭提示框
			if (adapter.remindDialog != null) {
				adapter.remindDialog.dismiss();
				adapter.remindDialog = null;
			}
			break;
		case 25: // 取消关注成功
			adapter.notifyDataSetChanged();			
			if (adapter.remindDialog != null) {
				adapter.remindDialog.dismiss();
				adapter.remindDialog = null;
			}
			if(adapter.remindDialog == null){
				adapter.remindDialog = new WarnDialog(adapter.context, R.layout.dialog_remind, R.style.mdialog,
				R.string.cancel_regard_suc, 17);
			}
			adapter.remindDialog.setCancelable(false);
			adapter.remindDialog.show();
			adapter.uiHandler.removeMessages(24);
			adapter.uiHandler.sendEmptyMessageDelayed(24, 1000L);
			break;
		case 26: // 取消关注失败
			if (adapter.remindDialog != null) {
				adapter.remindDialog.dismiss();
				adapter.remindDialog = null;
			}
			if(adapter.remindDialog == null){
				adapter.remindDialog = new WarnDialog(adapter.context, R.layout.dialog_remind, R.style.mdialog,
						R.string.cancel_regard_fail, 18);
			}
			adapter.remindDialog.setCancelable(false);
			adapter.remindDialog.show();
			adapter.uiHandler.removeMessages(24);
			// The failure notice stays up for two seconds instead of one.
			adapter.uiHandler.sendEmptyMessageDelayed(24, 2000L);
			break;
		default:
			break;
		}		
	}

}
