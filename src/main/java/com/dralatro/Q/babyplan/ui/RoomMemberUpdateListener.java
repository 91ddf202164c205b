/*
 * Completion callback for the member-name save task that RoomDetailHandler enqueues. Whatever the
 * result, it redraws the member grid if its adapter exists, reaching the scene through the
 * handler.
 */
package com.dralatro.Q.babyplan.ui;

import com.dralatro.Q.babyplan.dialogs.DialogInfo;
import com.dralatro.Q.babyplan.listener.TaskCallback;

class RoomMemberUpdateListener implements TaskCallback {

    final RoomDetailHandler handler;

    RoomMemberUpdateListener(RoomDetailHandler handler) {
        this.handler = handler;
    }

    @Override
    public void onFinished(DialogInfo info) {
        if (handler.scene.memberAdapter != null) {
            handler.scene.memberAdapter.notifyDataSetChanged();
        }
    }
}
