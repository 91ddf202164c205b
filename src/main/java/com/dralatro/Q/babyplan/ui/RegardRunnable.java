/*
 * Sends a regard request through the app's service and reports the outcome to handler24, where
 * UserInfoHandler shows the matching success or failure dialog.
 */
package com.dralatro.Q.babyplan.ui;

class RegardRunnable implements Runnable {

    final UserInfoScene scene;

    RegardRunnable(UserInfoScene scene) {
        this.scene = scene;
    }

    @Override
    public void run() {
        try {
            // Any exception from the request posts 2046; otherwise 2045 is posted.
            scene.app.getService().sendRequest(scene.ownUid, scene.ownUsername, "亲爱的宝宝，我申请要关联你");
            scene.handler24.sendEmptyMessage(2045);
        } catch (Exception e) {
            scene.handler24.sendEmptyMessage(2046);
            e.printStackTrace();
        }
    }
}
