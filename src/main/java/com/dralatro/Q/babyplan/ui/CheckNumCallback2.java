/*
 * Turns the check-number request result into messages for account.handler. Success stores the
 * response's "code" field in account.checkCode and sends what 100 with the response; failure logs
 * and sends what 101 with the error and status code.
 */
package com.dralatro.Q.babyplan.ui;

import android.os.Message;
import android.util.Log;

import com.dralatro.Q.api.NetCallback;

import org.json.JSONObject;

class CheckNumCallback2 extends NetCallback {

    final RegisterAccount account;

    CheckNumCallback2(RegisterAccount account) {
        this.account = account;
    }

    @Override
    public void onSuccess(Object obj) {
        try {
            // If obj is not a JSONObject, the cast throws and checkCode becomes empty; a missing
            // "code" key also gives empty through optString.
            JSONObject json = (JSONObject) obj;
            account.checkCode = json.optString("code");
        } catch (Exception e) {
            account.checkCode = "";
        }
        Message m = new Message();
        m.what = 100;
        m.obj = obj;
        account.handler.sendMessage(m);
    }

    @Override
    public void onFailure(Object obj, int arg2) {
        Log.e("xyz-RegisterAccount", "-----getCheckNum error = " + obj
                + "----出错原因：" + obj.toString() + "---出错代号：" + arg2);
        Message m = new Message();
        m.obj = obj;
        m.arg2 = arg2;
        m.what = 101;
        account.handler.sendMessage(m);
    }
}
