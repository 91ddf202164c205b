/*
 * Drops the scene's progressDialog reference on dismiss, so later handler messages see null and
 * skip their dismiss-and-toast steps.
 */
package com.dralatro.Q.babyplan.ui;

import android.content.DialogInterface;

class UserInfoDismissListener implements DialogInterface.OnDismissListener {

    final UserInfoScene scene;

    UserInfoDismissListener(UserInfoScene scene) {
        this.scene = scene;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        scene.progressDialog = null;
    }

}
