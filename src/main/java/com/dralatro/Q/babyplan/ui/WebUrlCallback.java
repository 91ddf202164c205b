/*
 * Forwards a reply to ForgetPsw's handler. Success goes as 2028, which is applied before
 * connecting. Failure and an invalid token both go as 2029, which clears the account and shows the
 * text.
 */
package com.dralatro.Q.babyplan.ui;

import android.os.Message;
import android.util.Log;

import com.dralatro.Q.api.NetCallback;

class WebUrlCallback extends NetCallback {
    final ForgetPsw activity;

    WebUrlCallback(ForgetPsw forgetpsw) {
        activity = forgetpsw;
    }

    @Override
    public void onSuccess(Object response) {
        Message message = new Message();
        message.what = 2028;
        // The 2028 branch casts obj to JSONObject without a catch, so a success response must be a
        // JSONObject.
        message.obj = response;
        activity.handler.sendMessage(message);
    }

    @Override
    public void onFailure(Object response, int errorCode) {
        Log.e(ForgetPsw.TAG, (new StringBuilder(
                "-----get WebView Url error = ")).append(response)
                .append("----").append("出错原因：").append(response.toString())
                .append("---").append("出错代号：").append(errorCode)
                .toString());

        Message message = new Message();
        message.obj = response;
        message.arg2 = errorCode;
        message.what = 2029;
        activity.handler.sendMessage(message);
    }

    @Override
    public void onTokenInvalid(Object response) {
        Log.e(ForgetPsw.TAG, "-----------------onTokenInValide");

        Message message = new Message();
        message.obj = response;
        message.what = 2029;
        activity.handler.sendMessage(message);
    }
}
