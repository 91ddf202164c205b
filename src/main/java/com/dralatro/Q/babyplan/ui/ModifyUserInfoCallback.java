/*
 * Relays the profile update reply to EditUserInfo's handler. Success becomes 2032, which saves the
 * account and opens the main screen. Failure and an invalid token both become 2033, which shows
 * the response text.
 */
package com.dralatro.Q.babyplan.ui;

import android.os.Message;
import android.util.Log;

import com.dralatro.Q.api.NetCallback;

class ModifyUserInfoCallback extends NetCallback {
    final EditUserInfo activity;

    ModifyUserInfoCallback(EditUserInfo edituserinfo) {
        activity = edituserinfo;
    }

    @Override
    public void onSuccess(Object response) {
        response.toString();
        Message message = new Message();
        message.what = 2032;
        message.obj = response;
        activity.handler.sendMessage(message);
    }

    @Override
    public void onFailure(Object response, int errorCode) {
        Log.e(EditUserInfo.TAG, (new StringBuilder(
                "-----modifyUserInfo error = ")).append(response)
                .append("----")
                .append("出错原因：").append(response.toString())
                .append("---").append("出错代号：").append(errorCode)
                .toString());
        Message message = new Message();
        message.obj = response;
        // arg2 holds the error code for failures; the token-invalid path leaves it at 0, and the
        // 2033 branch reads only obj.
        message.arg2 = errorCode;
        message.what = 2033;
        activity.handler.sendMessage(message);
    }

    @Override
    public void onTokenInvalid(Object response) {
        Log.e(EditUserInfo.TAG,
                "----------------modifyUserInfo-onTokenInValide");

        Message message = new Message();
        message.what = 2033;
        message.obj = response;
        activity.handler.sendMessage(message);
    }
}
