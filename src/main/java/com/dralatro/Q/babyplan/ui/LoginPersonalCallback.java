/*
 * Passes the personal-login result to Login's handler11: 2000 with the response on success, 2001
 * with the error object on failure after logging it; the error code is not forwarded.
 */
package com.dralatro.Q.babyplan.ui;

import android.os.Message;
import android.util.Log;

import com.dralatro.Q.api.NetCallback;

class LoginPersonalCallback extends NetCallback {

    final Login login;

    LoginPersonalCallback(Login act) {
        super();
        this.login = act;
    }

    @Override
    public void onFailure(Object obj, int errorCode) {
        Log.e(Login.logTag, "-----loginPersonal error = " + obj);
        Message msg = new Message();
        msg.obj = obj;
        msg.what = 2001;
        this.login.handler11.sendMessage(msg);
    }

    @Override
    public void onSuccess(Object obj) {
        Message msg = new Message();
        msg.what = 2000;
        msg.obj = obj;
        this.login.handler11.sendMessage(msg);
    }

}
