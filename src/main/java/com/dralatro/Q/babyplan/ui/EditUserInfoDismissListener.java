/*
 * Clears EditUserInfo.loadingDialog on dismiss, so the handler's null checks then skip both
 * dismissing it and showing its error toasts.
 */
package com.dralatro.Q.babyplan.ui;

import android.content.DialogInterface;

class EditUserInfoDismissListener implements DialogInterface.OnDismissListener {
    final EditUserInfo activity;

    EditUserInfoDismissListener(EditUserInfo edituserinfo) {
        activity = edituserinfo;
    }

    public void onDismiss(DialogInterface dialoginterface) {
        activity.loadingDialog = null;
    }
}
