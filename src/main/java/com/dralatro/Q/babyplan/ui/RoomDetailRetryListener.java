/*
 * Action callback that leaves the room detail screen through scene.exit.
 */
package com.dralatro.Q.babyplan.ui;

import com.dralatro.Q.babyplan.widget.ActionCallback;

class RoomDetailRetryListener implements ActionCallback {

    final RoomDetailScene scene;

    RoomDetailRetryListener(RoomDetailScene scene) {
        this.scene = scene;
    }

    @Override
    public void onAction() {
        scene.exit();
    }
}
