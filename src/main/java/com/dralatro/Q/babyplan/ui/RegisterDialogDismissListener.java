/*
 * Sets account.remindDialog to null when the dialog is dismissed, so RegisterAccountHandler's null
 * checks stop a second dismiss of the same dialog.
 */
package com.dralatro.Q.babyplan.ui;

import android.content.DialogInterface;

class RegisterDialogDismissListener implements
        android.content.DialogInterface.OnDismissListener {

    final RegisterAccount account;

    RegisterDialogDismissListener(RegisterAccount account) {
        this.account = account;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        account.remindDialog = null;
    }
}
