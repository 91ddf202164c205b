/*
 * Exits the user info scene on action only when modifyState and bigTdcState are both 0; while
 * either is nonzero, the action is ignored.
 */
package com.dralatro.Q.babyplan.ui;

import com.dralatro.Q.babyplan.widget.ActionCallback;

class UserInfoTriggerListener implements ActionCallback {

    final UserInfoScene scene;

    UserInfoTriggerListener(UserInfoScene scene) {
        this.scene = scene;
    }

    @Override
    public void onAction() {
        if (scene.modifyState == 0 && scene.bigTdcState == 0) {
            scene.exitScene();
        }
    }
}
