/*
 * Dialog callback for a failed regard request: confirm and close both dismiss and clear the
 * scene's warnDialog, and the scene stays open.
 */
package com.dralatro.Q.babyplan.ui;

import com.dralatro.Q.babyplan.listener.NoOpCallback;

class RegardFailDialogListener extends NoOpCallback{

    final UserInfoHandler handler;

    RegardFailDialogListener(UserInfoHandler handler) {
        this.handler  = handler;
    }

    @Override
    public void onConfirm() {
        if (null != handler.scene.warnDialog) {
            handler.scene.warnDialog.dismiss();
            // Nulling the field lets the handler build a new dialog for the next result message.
            handler.scene.warnDialog = null;
        }
    }

    @Override
    public void onClose() {
        if (null != handler.scene.warnDialog) {

            handler.scene.warnDialog.dismiss();
            handler.scene.warnDialog = null;
        }
    }

}
