package com.dralatro.Q.babyplan.ui;

import com.dralatro.Q.babyplan.util.CommonUtils;

/**
 * Any exception from the roster call becomes 2044. The result goes through handler so the dialog
 * appears on its thread.
 */
class FriendAddRunnable implements Runnable {
    final FriendInfoScene scene;

    FriendAddRunnable(FriendInfoScene scene) {
        this.scene = scene;
    }

    public void run() {
        try {
            scene.app.getService().sendWithId(scene.jid, CommonUtils.stripAfterAt(scene.jid), "unfiled");
            scene.handler.sendEmptyMessage(2043);
        } catch (Exception e) {
            e.printStackTrace();
            scene.handler.sendEmptyMessage(2044);
        }
    }
}
