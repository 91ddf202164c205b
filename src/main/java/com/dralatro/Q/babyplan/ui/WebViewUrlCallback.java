/*
 * Sends the web-view URL request's result to Login's handler11: 2028 with the response on success,
 * and 2029 with the payload on failure or on an invalid token.
 */
package com.dralatro.Q.babyplan.ui;

import android.os.Message;
import android.util.Log;

import com.dralatro.Q.api.NetCallback;

class WebViewUrlCallback extends NetCallback {

    final Login login;

    WebViewUrlCallback(Login act) {
        super();
        this.login = act;
    }

    @Override
    public void onFailure(Object obj, int errorCode) {
        Log.e(Login.logTag, "-----get WebView Url error = " + obj + "----出错原因：" + obj.toString() + "---出错代号：" + errorCode);
        Message msg = new Message();
        msg.obj = obj;
        // arg2 carries the error code, and arg1 is left unset.
        msg.arg2 = errorCode;
        msg.what = 2029;
        this.login.handler11.sendMessage(msg);
    }

    @Override
    public void onSuccess(Object obj) {
        Message msg = new Message();
        msg.what = 2028;
        msg.obj = obj;
        this.login.handler11.sendMessage(msg);
    }

    @Override
    public void onTokenInvalid(Object obj) {
        Log.e(Login.logTag, "-----------------onTokenInValide");
        Message message = new Message();
        // The token payload is passed on as obj, the same field that holds the failure object.
        message.obj = obj;
        // Shares 2029 with onFailure; arg2 stays 0 here, while onFailure puts the error code in arg2.
        message.what = 2029;

        this.login.handler11.sendMessage(message);

    }

}
