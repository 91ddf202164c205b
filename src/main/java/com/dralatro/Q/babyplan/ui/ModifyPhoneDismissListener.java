/*
 * Clears ModifyPhone's loadingDialog reference once the dialog is dismissed, so later null checks
 * treat no dialog as showing.
 */
package com.dralatro.Q.babyplan.ui;

import android.content.DialogInterface;

class ModifyPhoneDismissListener implements DialogInterface.OnDismissListener {
    final ModifyPhone phone;
    ModifyPhoneDismissListener(ModifyPhone phone) {
        this.phone = phone;
    }
    @Override
    public void onDismiss(DialogInterface dialog) {
        phone.loadingDialog = null;
    }
}
