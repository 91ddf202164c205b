package com.dralatro.Q.babyplan.ui;

import com.dralatro.Q.babyplan.listener.TaskCallback;
import com.dralatro.Q.babyplan.dialogs.DialogInfo;
import com.dralatro.Q.babyplan.dialogs.RequestStatus;

/**
 * On success it posts 2060, so the handler closes the wait dialog, toasts success and exits the
 * scene. Any other status posts 2061, which toasts failure and leaves the scene open.
 */
class FriendInfoUpdateCallback implements TaskCallback {
    final FriendInfoScene scene;

    FriendInfoUpdateCallback(FriendInfoScene scene) {
        this.scene = scene;
    }

    @Override
    public void onFinished(DialogInfo info) {
        if (info.status == RequestStatus.SUCCESS) scene.handler.sendEmptyMessage(2060);
        else scene.handler.sendEmptyMessage(2061);
    }
}
