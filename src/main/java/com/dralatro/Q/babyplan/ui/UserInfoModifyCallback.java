/*
 * Adapts the profile-update network callback to UserInfoHandler messages, passing the response
 * object in msg.obj so the handler can read it on its own thread.
 */
package com.dralatro.Q.babyplan.ui;

import android.os.Message;
import android.util.Log;

import com.dralatro.Q.api.NetCallback;

/**
 * Posts profile-update results. 2032 is success, 2033 is an error with its code in arg2, and 2008
 * is an invalid token.
 */
class UserInfoModifyCallback extends NetCallback {

    final UserInfoScene scene;

	UserInfoModifyCallback(UserInfoScene scene) {
        this.scene = scene;
    }

    @Override
	public void onSuccess(Object obj) {
		Message msg = new Message();
		msg.what = 2032;
		msg.obj = obj;
		scene.handler24.sendMessage(msg);
	}

	@Override
	public void onFailure(Object obj, int arg1) {
		// obj must be non-null, since toString() is called on it here, and the handler's 2033
		// branch reads msg.obj again.
		Log.e(UserInfoScene.TAG, "-----modifyUserInfo error = " + obj + "----出错原因：" + obj.toString() + "---出错代号：" + arg1);
        Message msg = new Message();
        msg.obj = obj;
        msg.arg2 = arg1;
        msg.what = 2033;
        scene.handler24.sendMessage(msg);
	}

	@Override
	public void onTokenInvalid(Object obj) {
		Log.e(UserInfoScene.TAG, "----------------modifyUserInfo-onTokenInValide");
		// Token expiry uses the shared code 2008, which UserInfoHandler answers by returning to
		// the login screen.
		Message msg = new Message();
        msg.what = 2008;
        msg.obj = obj;
        scene.handler24.sendMessage(msg);
	}

}
