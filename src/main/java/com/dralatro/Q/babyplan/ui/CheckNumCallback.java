/*
 * Forwards the reply to the forgot-password verification-code request to ForgetPsw's handler.
 * Success goes as 110, and failure goes as 111 with the error code in arg2.
 */
package com.dralatro.Q.babyplan.ui;

import android.os.Message;
import android.util.Log;

import com.dralatro.Q.api.NetCallback;

class CheckNumCallback extends NetCallback {
    final ForgetPsw activity;

    CheckNumCallback(ForgetPsw forgetpsw) {
        activity = forgetpsw;
    }

    @Override
    public void onSuccess(Object response) {
        response.toString();
        Message message = new Message();
        message.what = 110;
        // ForgetPswHandler casts this object straight to JSONObject in its 110 branch, so a
        // success response must be a JSONObject.
        message.obj = response;
        activity.handler.sendMessage(message);
    }

    @Override
    public void onFailure(Object response, int errorCode) {
        Log.e(ForgetPsw.TAG,
                (new StringBuilder("-----getforgetPswCheckNum error = "))
                        .append(response).append("----").append("出错原因：")
                        .append(response.toString()).append("---")
                        .append("出错代号：").append(errorCode).toString());

        Message message = new Message();
        message.obj = response;
        message.arg2 = errorCode;
        message.what = 111;
        activity.handler.sendMessage(message);
    }
}
