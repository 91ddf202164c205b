package com.dralatro.Q.babyplan.ui;

import com.dralatro.Q.babyplan.widget.ActionCallback;

/**
 * Action callback that leaves RegardListScene by calling exitScene; it starts no reload.
 */
class RegardListRefreshListener implements ActionCallback {
    final RegardListScene scene;
    RegardListRefreshListener(RegardListScene scene) {
        this.scene = scene;
    }
    @Override
    public void onAction() {
        scene.exitScene();
    }
}
