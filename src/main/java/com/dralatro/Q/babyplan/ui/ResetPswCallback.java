/*
 * Forwards the password reset reply to ForgetPsw's handler, as 112 on success and 113 on failure.
 */
package com.dralatro.Q.babyplan.ui;

import android.os.Message;
import android.util.Log;

import com.dralatro.Q.api.NetCallback;

class ResetPswCallback extends NetCallback {
    final ForgetPsw activity;

    ResetPswCallback(ForgetPsw forgetpsw) {
        activity = forgetpsw;
    }

    @Override
    public void onSuccess(Object response) {
        Message message = new Message();
        message.what = 112;
        // ForgetPswHandler calls login() only when this object is a JSONObject with success true;
        // anything else shows the reset-failed toast.
        message.obj = response;
        activity.handler.sendMessage(message);
    }

    @Override
    public void onFailure(Object response, int errorCode) {
        Log.e(ForgetPsw.TAG,
                (new StringBuilder("-----resetPsw error = "))
                        .append(response).append("----").append("出错原因：")
                        .append(response.toString()).append("---")
                        .append("出错代号：").append(errorCode).toString());
        Message message = new Message();
        message.obj = response;
        // The error code is logged but not passed on; the 113 branch shows obj's text as the
        // toast.
        message.what = 113;
        activity.handler.sendMessage(message);
    }

}
