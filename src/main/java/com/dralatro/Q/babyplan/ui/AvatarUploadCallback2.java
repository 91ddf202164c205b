/*
 * Network callback that turns the avatar upload outcome into messages on the scene's handler24. On
 * success, 2030 carries the response object. On failure, 2031 carries the error object, with the
 * code in arg2. An invalid token sends 2008, which makes the handler return to login.
 */
package com.dralatro.Q.babyplan.ui;

import android.os.Message;
import android.util.Log;

import com.dralatro.Q.api.NetCallback;

class AvatarUploadCallback2 extends NetCallback {

    final UserInfoScene scene;

    AvatarUploadCallback2(UserInfoScene scene) {
        this.scene = scene;
    }

    @Override
    public void onSuccess(Object obj) {
        Message msg = new Message();
        msg.what = 2030;
        msg.obj = obj;
        scene.handler24.sendMessage(msg);
    }

    @Override
    public void onFailure(Object obj, int arg1) {
        Log.e(UserInfoScene.TAG, "-----upLoadAvatar error = " + obj + "----出错原因：" + obj.toString() + "---出错代号：" + arg1);
        Message msg = new Message();
        msg.obj = obj;
        msg.arg2 = arg1;
        msg.what = 2031;
        scene.handler24.sendMessage(msg);
    }

    @Override
    public void onTokenInvalid(Object obj) {
        Log.e(UserInfoScene.TAG, "----------------upLoadAvatar-onTokenInValide");
        Message msg = new Message();
        msg.obj = obj;
        msg.what = 2008;
        scene.handler24.sendMessage(msg);
    }

}
