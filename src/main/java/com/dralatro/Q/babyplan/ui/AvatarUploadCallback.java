/*
 * Relays the avatar upload result from the network callback to EditUserInfo's handler as messages.
 * Success becomes 2030, carrying the response, and both failure and an invalid token become 2031.
 */
package com.dralatro.Q.babyplan.ui;

import android.os.Message;
import android.util.Log;

import com.dralatro.Q.api.NetCallback;

class AvatarUploadCallback extends NetCallback {
    final EditUserInfo activity;

    AvatarUploadCallback(EditUserInfo edituserinfo) {
        activity = edituserinfo;
    }

    @Override
    public void onSuccess(Object response) {
        response.toString();
        Message message = new Message();
        message.what = 2030;
        message.obj = response;
        // Everything after a successful upload happens in the handler's 2030 branch, including
        // reading the avatar path and starting the profile request.
        activity.handler.sendMessage(message);
    }

    @Override
    public void onFailure(Object response, int errorCode) {
        Log.e(EditUserInfo.TAG, (new StringBuilder(
                "-----upLoadAvatar error = ")).append(response)
                .append("----")
                .append("出错原因：").append(response.toString())
                .append("---").append("出错代号：").append(errorCode)
                .toString());
        Message message = new Message();
        message.obj = response;
        message.arg2 = errorCode;
        // arg2 carries the error code here; the token-invalid path below leaves arg2 at 0, and the
        // 2031 branch reads only obj.
        message.what = 2031;
        activity.handler.sendMessage(message);
    }

    @Override
    public void onTokenInvalid(Object response) {
        Log.e(EditUserInfo.TAG, "----------------upLoadAvatar-onTokenInValide");

        Message message = new Message();
        message.obj = response;
        message.what = 2031;
        activity.handler.sendMessage(message);
    }
}
