/*
 * Forwards the login reply to ForgetPsw's handler. Success goes as 2000, which ForgetPswHandler
 * parses with the new password, and failure goes as 2001, whose object is shown as a toast.
 */
package com.dralatro.Q.babyplan.ui;

import android.os.Message;
import android.util.Log;

import com.dralatro.Q.api.NetCallback;

class LoginCallback extends NetCallback {
    final ForgetPsw activity;

    LoginCallback(ForgetPsw forgetpsw) {
        activity = forgetpsw;
    }

    @Override
    public void onSuccess(Object response) {
        Message message = new Message();
        message.what = 2000;
        message.obj = response;
        activity.handler.sendMessage(message);
    }

    @Override
    public void onFailure(Object response, int errorCode) {
        Log.e(ForgetPsw.TAG, (new StringBuilder(
                "-----loginPersonal error = ")).append(response)
                .append("----").append("出错原因：").append(response.toString())
                .append("---").append("出错代号：").append(errorCode)
                .toString());

        Message message = new Message();
        message.obj = response;
        // The error code is only logged here and is not copied into arg2.
        message.what = 2001;
        activity.handler.sendMessage(message);
    }
}
