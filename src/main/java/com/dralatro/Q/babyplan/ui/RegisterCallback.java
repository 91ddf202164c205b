/*
 * Forwards the registration request result to account.handler. Success sends what 102 with the
 * response object; failure logs, then sends 103 with the error in obj and the status code in arg2,
 * for RegisterAccountHandler to act on.
 */
package com.dralatro.Q.babyplan.ui;

import android.os.Message;
import android.util.Log;

import com.dralatro.Q.api.NetCallback;

class RegisterCallback extends NetCallback {

    final RegisterAccount account;

    RegisterCallback(RegisterAccount account) {
        this.account = account;
    }

    @Override
    public void onSuccess(Object obj) {
        Message msg = new Message();
        msg.what = 102;
        msg.obj = obj;
        account.handler.sendMessage(msg);
    }

    @Override
    public void onFailure(Object error, int statuscode) {
        Log.e("xyz-RegisterAccount", "-----registerAccount error = " + error
                + "----出错原因：" + error.toString() + "---出错代号：" + statuscode);

        Message msg = new Message();
        msg.obj = error;
        msg.arg2 = statuscode;
        msg.what = 103;
        account.handler.sendMessage(msg);
    }
}
