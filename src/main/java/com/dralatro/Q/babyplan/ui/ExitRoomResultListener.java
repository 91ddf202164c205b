/*
 * Maps the exit-room task result to handler messages: FAILED sends 2052, which RoomDetailHandler
 * answers with the exit_room_fail toast, and any other status sends 2051, which closes the chat
 * screen and this scene.
 */
package com.dralatro.Q.babyplan.ui;

import com.dralatro.Q.babyplan.dialogs.DialogInfo;
import com.dralatro.Q.babyplan.dialogs.RequestStatus;
import com.dralatro.Q.babyplan.listener.TaskCallback;

class ExitRoomResultListener implements TaskCallback {

    final RoomDetailScene scene;

    ExitRoomResultListener(RoomDetailScene scene) {
        this.scene = scene;
    }

    @Override
    public void onFinished(DialogInfo info) {
        if (info.status.equals(RequestStatus.FAILED)) {
            scene.handler.sendEmptyMessage(2052);
        } else {
            scene.handler.sendEmptyMessage(2051);
        }
    }
}
