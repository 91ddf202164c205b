/*
 * Confirm callback that makes the room detail scene request its room details again.
 */
package com.dralatro.Q.babyplan.ui;

import com.dralatro.Q.babyplan.listener.NoOpCallback;

class RoomDetailActionListener extends NoOpCallback {

    final RoomDetailScene scene;

    RoomDetailActionListener(RoomDetailScene scene) {
        this.scene = scene;
    }

    @Override
    public void onConfirm() {
        scene.requestRoomDetail();
    }
}
