/*
 * Nulls the password screen's loadingDialog reference when that dialog is dismissed.
 */
package com.dralatro.Q.babyplan.ui;

import android.content.DialogInterface;

class ForgetPswDismissListener implements DialogInterface.OnDismissListener {
    final ForgetPsw activity;

    ForgetPswDismissListener(ForgetPsw forgetpsw) {
        activity = forgetpsw;
    }

    public void onDismiss(DialogInterface dialoginterface) {
        // Afterwards the handler's null checks skip dismissing and toasting.
        activity.loadingDialog = null;
    }
}
