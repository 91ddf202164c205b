/*
 * Handles the buttons of the unfollow confirmation dialog. Confirming closes it, shows a
 * non-cancelable wait dialog and starts CancelRegardThread for the account; cancelling or closing
 * only dismisses it.
 */
package com.dralatro.Q.babyplan.adapter;

import com.dralatro.Q.babyplan.R;
import com.dralatro.Q.babyplan.dialogs.WarnDialog;
import com.dralatro.Q.babyplan.listener.NoOpCallback;

class CancelRegardCallback extends NoOpCallback {
	
	final RegardAdapter adapter;
	CancelRegardCallback(RegardAdapter adapter, String account){
		this.adapter = adapter;
		this.account = account;
	}
	
	private final String account;
	
	@Override
	public void onConfirm() {
		if (adapter.warnDialog != null) {
			adapter.warnDialog.dismiss();
			adapter.warnDialog = null;
		}
		if(adapter.remindDialog == null){
			adapter.remindDialog = new WarnDialog(adapter.context, R.layout.dialog_remind, R.style.mdialog,
					R.string.cancel_regard_account, -2);
		}
		adapter.remindDialog.setCancelable(false);
		adapter.remindDialog.show();
		CancelRegardThread networkThread = new CancelRegardThread(adapter, account);
		networkThread.start();			
	}

	@Override
	public void onCancel() {
		// Clearing warnDialog matters because confirmCancelRegard builds a new dialog, with the
		// next account's message and callback, only when this field is null.
		if (adapter.warnDialog != null) {
			adapter.warnDialog.dismiss();
			adapter.warnDialog = null;
		}
	}

	@Override
	public void onClose() {
		if (adapter.warnDialog != null) {
			adapter.warnDialog.dismiss();
			adapter.warnDialog = null;
		}
	}
	
}
