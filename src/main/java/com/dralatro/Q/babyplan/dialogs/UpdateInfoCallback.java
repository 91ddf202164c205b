/*
 * Passes the network reply back to the owner's handler. Success posts message 2015 with the reply
 * object. Failure logs it and posts message 2016 with the reply in obj and the status code in
 * arg2.
 */
package com.dralatro.Q.babyplan.dialogs;

import android.os.Message;
import android.util.Log;

import com.dralatro.Q.api.NetCallback;

class UpdateInfoCallback extends NetCallback {
    final UpdateChecker owner;

    UpdateInfoCallback(UpdateChecker checker) {
        owner = checker;
    }

    @Override
    public void onSuccess(Object obj) {
        Message msg = new Message();
        msg.what = 2015;
        msg.obj = obj;
        owner.handler.sendMessage(msg);
    }

    @Override
    public void onFailure(Object obj, int status) {
        Log.e("jdoe-CheckUpdateVersion",
                "-----readServerMessage error = " + obj + "----出错原因：" + obj.toString() + "---出错代号：" + status);
        Message msg = new Message();
        msg.what = 2016;
        msg.arg2 = status;
        msg.obj = obj;
        owner.handler.sendMessage(msg);
    }

}
