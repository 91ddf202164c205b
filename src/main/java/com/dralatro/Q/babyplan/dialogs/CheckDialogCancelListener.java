/*
 * Cancelling the check dialog ends the current check with the callback notified, then reports a
 * forced exit when forceUpdate is 1.
 */
package com.dralatro.Q.babyplan.dialogs;

import android.content.DialogInterface;

class CheckDialogCancelListener implements DialogInterface.OnCancelListener {
    final UpdateChecker owner;

    CheckDialogCancelListener(UpdateChecker checker) {
        owner = checker;
    }

    @Override
    public void onCancel(DialogInterface diallogInterface) {
        owner.finishCheck(true);
        owner.notifyForcedExit();
    }
}
