package com.dralatro.Q.babyplan.ui;

import android.os.Handler;
import android.os.Message;

import com.dralatro.Q.babyplan.MyApplication;

/**
 * Main-thread handler for RegardListScene that ignores messages once the scene is finishing. 2008
 * returns to the login flow, and 2048 reloads the regard list through loadRegards.
 */
class RegardListHandler extends Handler {
    final RegardListScene scene;
    RegardListHandler(RegardListScene scene) {
        this.scene = scene;
    }
    @Override
    public void handleMessage(Message msg) {
        if (!scene.isFinishing()) {
            if (msg.what == 2008) {
                MyApplication.backToLogin(scene);
            } else if (msg.what == 2048) {
                scene.loadRegards();
            }
        }
    }
}
