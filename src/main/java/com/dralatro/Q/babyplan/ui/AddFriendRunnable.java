/*
 * Background task that imports the scene's user info JSON as friends and then calls the app
 * service's sendWithId. It posts 2043 to handler24 on success, or 2044 on any exception from that
 * call.
 */
package com.dralatro.Q.babyplan.ui;

import com.dralatro.Q.babyplan.provider.ImDataUtils;
import com.dralatro.Q.babyplan.util.CommonUtils;

class AddFriendRunnable implements Runnable {

    final UserInfoScene scene;

    AddFriendRunnable(UserInfoScene scene) {
        this.scene = scene;
    }

    @Override
    public void run() {
        try {
            ImDataUtils.importFriendsJson(scene, scene.app, scene.userInfoJson);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // A failed import is only printed, and the send step still runs.
        try {
            scene.app.getService().sendWithId(scene.ownUsername, CommonUtils.stripAfterAt(scene.ownUsername), "unfiled");
            scene.handler24.sendEmptyMessage(2043);
        } catch (Exception e) {
            e.printStackTrace();
            scene.handler24.sendEmptyMessage(2044);
        }
    }
}
