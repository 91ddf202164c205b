/*
 * Network callback for one show-message request; the type given at construction is echoed in arg1
 * so MainHandler picks the matching list update. Success posts 2013 with the payload, failure
 * posts 2014 with the error code in arg2, and an invalid token posts 2008, which returns to login.
 */
package com.dralatro.Q.babyplan.ui;

import android.os.Message;
import android.util.Log;

import com.dralatro.Q.api.NetCallback;

class ShowMessageCallback extends NetCallback {

    final Main main;
    /**
     * The type is fixed per instance, so each request type needs its own callback.
     */
    private final int type;

    ShowMessageCallback(Main act, int type) {
        super();
        this.main = act;
        this.type = type;
    }

    @Override
    public void onFailure(Object obj, int errorCode) {
        Log.e(Main.TAG, "-----getShowMessage error = " + obj + "----出错原因："
                + obj.toString() + "---出错代号：" + errorCode);
        Message msg = new Message();
        msg.what = 2014;
        msg.arg1 = type;
        msg.arg2 = errorCode;
        msg.obj = obj;
        this.main.mainHandler.sendMessage(msg);
    }

    @Override
    public void onSuccess(Object obj) {
        Message msg = new Message();
        msg.what = 2013;
        msg.obj = obj;
        msg.arg1 = this.type;
        this.main.mainHandler.sendMessage(msg);
    }

    @Override
    public void onTokenInvalid(Object obj) {
        Log.e(Main.TAG, "----------------getShowMessage-onTokenInValide");
        Message message = new Message();
        message.what = 2008;
        this.main.mainHandler.sendMessage(message);
    }

}
