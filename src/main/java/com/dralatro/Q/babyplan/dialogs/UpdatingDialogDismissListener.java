/*
 * On dismiss, clears the owner's updatingDialog reference so showUpdatingDialog can start a new
 * download and checkUpdate's idle test passes.
 */
package com.dralatro.Q.babyplan.dialogs;

import android.content.DialogInterface;

class UpdatingDialogDismissListener implements DialogInterface.OnDismissListener
{

    final UpdateChecker owner;

    UpdatingDialogDismissListener(UpdateChecker checker)
    {
        owner = checker;
    }

    @Override
    public void onDismiss(DialogInterface diallogInterface)
    {
        owner.updatingDialog = null;
    }
}
