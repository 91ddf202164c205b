/*
 * Dialog callback for a failed add-friend attempt: confirm and close both dismiss and clear the
 * scene's warnDialog, and the scene stays open.
 */
package com.dralatro.Q.babyplan.ui;

import com.dralatro.Q.babyplan.listener.NoOpCallback;

class AddFriendFailDialogListener extends NoOpCallback{

    final UserInfoHandler handler;

    AddFriendFailDialogListener(UserInfoHandler handler) {
        this.handler  = handler;
    }

    @Override
    public void onConfirm() {
        if (null != handler.scene.warnDialog) {
            handler.scene.warnDialog.dismiss();
            // Without nulling, the handler would show this same dialog again for later results.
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
