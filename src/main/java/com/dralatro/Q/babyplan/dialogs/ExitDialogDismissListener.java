/*
 * When an ExitDialog is dismissed, resets the app-wide isExitDialogShowing flag that the dialog's
 * constructor set to true.
 */
package com.dralatro.Q.babyplan.dialogs;

import android.content.DialogInterface;

import com.dralatro.Q.babyplan.MyApplication;

class ExitDialogDismissListener implements DialogInterface.OnDismissListener {
 
private final ExitDialog owner;
 
	ExitDialogDismissListener(ExitDialog dialog) {
		owner=dialog;
	}
 
	@Override
	public void onDismiss(DialogInterface dialog) {
		MyApplication.isExitDialogShowing = false;
	}
}
