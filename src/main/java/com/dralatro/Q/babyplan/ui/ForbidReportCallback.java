/*
 * Relays the result of the forbid-report setting request to main.mainHandler, so it is handled on
 * that handler's thread: 2004 on success saves the switch state, 2005 on failure reverts the
 * switch, and 2008 on token expiry sends the user back to login.
 */
package com.dralatro.Q.babyplan.ui;

import android.os.Message;
import android.util.Log;

import com.dralatro.Q.api.NetCallback;

class ForbidReportCallback extends NetCallback {

    final Main main;

    ForbidReportCallback(Main act) {
        super();
        this.main = act;
    }

    @Override
    public void onFailure(Object obj, int errorCode) {
        // obj must be non-null, or toString() throws before the message is sent.
        Log.e(Main.TAG, "-----setForbidReport error = " + obj + "----出错原因："
                + obj.toString() + "---出错代号：" + errorCode);
        Message msg = new Message();
        msg.what = 2005;
        // MainHandler's 2005 branch reads only obj and the switch, not this error code.
        msg.arg2 = errorCode;
        // MainHandler casts this obj to String for message 2005.
        msg.obj = obj;
        this.main.mainHandler.sendMessage(msg);
    }

    @Override
    public void onSuccess(Object obj) {
        Message msg = new Message();
        msg.what = 2004;
        // MainHandler's 2004 branch does not read this payload.
        msg.obj = obj;
        this.main.mainHandler.sendMessage(msg);
    }

    @Override
    public void onTokenInvalid(Object obj) {
        Log.e(Main.TAG, "----------------setForbidReport-onTokenInValide");
        Message message = new Message();
        message.what = 2008;
        this.main.mainHandler.sendMessage(message);
    }

}
