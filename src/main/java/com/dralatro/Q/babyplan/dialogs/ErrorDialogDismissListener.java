/*
 * On dismiss, clears the owner's errorDialog reference so showErrorDialog can create a new one and
 * checkUpdate can start again.
 */
package com.dralatro.Q.babyplan.dialogs;

import android.content.DialogInterface;

class ErrorDialogDismissListener implements DialogInterface.OnDismissListener {

    final UpdateChecker owner;

    ErrorDialogDismissListener(UpdateChecker checker) {
        owner = checker;
    }

    @Override
    public void onDismiss(DialogInterface diallogInterface) {
        owner.errorDialog = null;
    }
}
