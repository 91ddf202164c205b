/*
 * On dismiss, clears the owner's forceDialog reference so showForceUpdateDialog can create a new
 * one and checkUpdate's idle test passes.
 */
package com.dralatro.Q.babyplan.dialogs;

import android.content.DialogInterface;

class ForceDialogDismissListener implements DialogInterface.OnDismissListener
{

    final UpdateChecker owner;

    ForceDialogDismissListener(UpdateChecker updateChecker)
    {
        owner = updateChecker;
    }

    @Override
    public void onDismiss(DialogInterface diallogInterface)
    {
        owner.forceDialog = null;
    }
}
