/*
 * Clears the scene's progressDialog reference once the dialog is dismissed, so the handler's null
 * checks then skip dismissing and toasting.
 */
package com.dralatro.Q.babyplan.ui;

import android.content.DialogInterface;

class UserInfoDialogDismissListener implements DialogInterface.OnDismissListener {

    final UserInfoScene scene;

    UserInfoDialogDismissListener(UserInfoScene scene) {
        this.scene = scene;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        scene.progressDialog = null;
    }

}
