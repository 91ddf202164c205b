/*
 * Dialog callback used by the user info handler: confirm and close both dismiss and clear the
 * scene's warnDialog, and then exit the scene.
 */
package com.dralatro.Q.babyplan.ui;

import com.dralatro.Q.babyplan.listener.NoOpCallback;

class AddFriendDialogListener extends NoOpCallback{

    final UserInfoHandler handler;

    AddFriendDialogListener(UserInfoHandler handler) {
        this.handler  = handler;
    }

    @Override
    public void onConfirm() {
        if (null != handler.scene.warnDialog) {
            handler.scene.warnDialog.dismiss();
            // Nulling the field lets the handler build a new dialog for the next result message.
            handler.scene.warnDialog = null;
        }
        handler.scene.exitScene();
    }

    @Override
    public void onClose() {
        if (null != handler.scene.warnDialog) {
            handler.scene.warnDialog.dismiss();
            handler.scene.warnDialog = null;

        }
        handler.scene.exitScene();
    }

}
