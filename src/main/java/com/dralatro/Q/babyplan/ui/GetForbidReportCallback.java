/*
 * Forwards the forbid-report query result to Main's handler. Success posts 2006 with the JSON,
 * which sets the switch and the saved preference. Failure posts 2007 with the error code in arg2,
 * a case the handler leaves empty.
 */
package com.dralatro.Q.babyplan.ui;

import android.os.Message;
import android.util.Log;

import com.dralatro.Q.api.NetCallback;

class GetForbidReportCallback extends NetCallback {

    final Main main;

    GetForbidReportCallback(Main act) {
        super();
        this.main = act;
    }

    @Override
    public void onFailure(Object obj, int errorCode) {
        Log.e(Main.TAG, "-----getForbidReport error = " + obj + "----出错原因："
                + obj.toString() + "---出错代号：" + errorCode);
        Message msg = new Message();
        msg.what = 2007;
        msg.arg2 = errorCode;
        msg.obj = obj;
        this.main.mainHandler.sendMessage(msg);
    }

    @Override
    public void onSuccess(Object obj) {
        Message msg = new Message();
        msg.what = 2006;
        msg.obj = obj;
        this.main.mainHandler.sendMessage(msg);
    }


}
