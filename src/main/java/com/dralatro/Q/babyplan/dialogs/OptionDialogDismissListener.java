/*
 * Clears MyApplication.isOptionDialogShowing whenever an OptionDialog is dismissed, whether by a
 * button, an outside touch or a key.
 */
package com.dralatro.Q.babyplan.dialogs;

import android.content.DialogInterface;

import com.dralatro.Q.babyplan.MyApplication;

class OptionDialogDismissListener implements DialogInterface.OnDismissListener {

    final OptionDialog dialog;

    OptionDialogDismissListener(OptionDialog dialog) {
        super();
        this.dialog = dialog;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        MyApplication.isOptionDialogShowing = false;
    }
}
