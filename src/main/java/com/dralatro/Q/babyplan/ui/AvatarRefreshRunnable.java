/*
 * Background task that imports the scene's user info JSON through ImDataUtils using the
 * application context; exceptions are only printed, and nothing is reported back.
 */
package com.dralatro.Q.babyplan.ui;

import com.dralatro.Q.babyplan.provider.ImDataUtils;

class AvatarRefreshRunnable implements Runnable {

    final UserInfoScene scene;

    AvatarRefreshRunnable(UserInfoScene scene) {
        this.scene = scene;
    }

    @Override
    public void run() {
        try {
            ImDataUtils.importFriendsJson(scene.app.getApplicationContext(), scene.app, scene.userInfoJson);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
