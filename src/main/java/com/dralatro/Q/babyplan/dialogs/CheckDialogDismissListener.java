/*
 * On dismiss, clears the owner's checkDialog reference so showCheckDialog can build a new dialog
 * and checkUpdate's idle test passes again.
 */
package com.dralatro.Q.babyplan.dialogs;

import android.content.DialogInterface;

class CheckDialogDismissListener implements DialogInterface.OnDismissListener {
    final UpdateChecker owner;

    CheckDialogDismissListener(UpdateChecker checker) {
        owner = checker;
    }

    @Override
    public void onDismiss(DialogInterface diallogInterface) {
        owner.checkDialog = null;
    }
}
