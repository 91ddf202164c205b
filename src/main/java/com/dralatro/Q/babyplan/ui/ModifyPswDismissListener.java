package com.dralatro.Q.babyplan.ui;

import android.content.DialogInterface;

class ModifyPswDismissListener implements DialogInterface.OnDismissListener {
    final ModifyPsw psw;
    ModifyPswDismissListener(ModifyPsw psw) {
        this.psw = psw;
    }
    @Override
    public void onDismiss(DialogInterface dialog) {
        // Clearing the reference lets the handler's null checks skip a dialog that is already
        // gone.
        psw.loadingDialog = null;
    }
}
