/*
 * Routes the buttons of a confirm dialog to the user-info screen, with each handled button calling
 * straight into one scene method.
 */
package com.dralatro.Q.babyplan.ui;

import com.dralatro.Q.babyplan.listener.NoOpCallback;

/**
 * Confirm saves the avatar; cancel leaves the screen.
 */
class UserInfoActionListener extends NoOpCallback {

    final UserInfoScene scene;

    UserInfoActionListener(UserInfoScene scene) {
        this.scene = scene;
    }

    @Override
    public void onConfirm() {
        scene.saveAvatar();
    }

    @Override
    public void onCancel() {
        scene.exitScene();
    }
}
