/*
 * Handles the buttons of the dialog shown after a regard request succeeds, acting on the scene
 * reached through the UserInfoHandler that built it.
 */
package com.dralatro.Q.babyplan.ui;

import com.dralatro.Q.babyplan.listener.NoOpCallback;

/**
 * Same as the add-friend success case: either button dismisses, clears warnDialog and leaves the
 * screen.
 */
class RegardDialogListener extends NoOpCallback{

    final UserInfoHandler handler;

    RegardDialogListener(UserInfoHandler handler) {
        this.handler  = handler;
    }

    @Override
    public void onConfirm() {
        // The null check stops a second callback from dismissing a dialog that is already cleared,
        // while exitScene still runs either way.
        if (null != handler.scene.warnDialog) {
            handler.scene.warnDialog.dismiss();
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
