/*
 * Cancelling the dialog shown after a finished download ends the check with the callback notified,
 * then reports a forced exit when forceUpdate is 1.
 */
package com.dralatro.Q.babyplan.dialogs;

import android.content.DialogInterface;

class ForceDialogCancelListener implements DialogInterface.OnCancelListener
{
    final UpdateChecker owner;

    ForceDialogCancelListener(UpdateChecker checker)
    {
        owner = checker;
    }

    @Override
    public void onCancel(DialogInterface diallogInterface)
    {
        owner.finishCheck(true);
        owner.notifyForcedExit();
    }
}
