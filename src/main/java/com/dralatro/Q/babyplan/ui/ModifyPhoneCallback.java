/*
 * Relays the result of the phone-number change request to ModifyPhone's handler12, so
 * ModifyPhoneHandler acts on it on the handler's thread. Each callback logs first, then sends
 * exactly one message.
 */
package com.dralatro.Q.babyplan.ui;

import android.os.Message;
import android.util.Log;

import com.dralatro.Q.api.NetCallback;

/**
 * Forwards results to handler12: 110 on success, 111 on failure with errorCode in arg2, and 2008
 * on an invalid token.
 */
class ModifyPhoneCallback extends NetCallback {
    final ModifyPhone phone;
    ModifyPhoneCallback(ModifyPhone phone) {
        this.phone = phone;
    }

    @Override
    public void onSuccess(Object response) {
        Log.i("jdoe-ModifyPhone", "-----modify phone response = " + response.toString());
        Message msg = new Message();
        msg.what = 110;
        // The raw response is passed along, but ModifyPhoneHandler's 110 branch reads newPhone
        // rather than obj.
        msg.obj = response;
        phone.handler12.sendMessage(msg);
    }

    @Override
    public void onFailure(Object response, int errorCode) {
        Log.e("jdoe-ModifyPhone", "-----modify phone error = " + response + "----出错原因：" + response.toString() + "---出错代号：" + errorCode);
        Message msg = new Message();
        msg.obj = response;
        // The error code travels in arg2, and arg1 stays 0.
        msg.arg2 = errorCode;
        msg.what = 111;
        phone.handler12.sendMessage(msg);
    }

    @Override
    public void onTokenInvalid(Object response) {
        Log.e("jdoe-ModifyPhone", "----------------modify phone-onTokenInValide");
        Message message = new Message();
        message.what = 2008;
        message.obj = response;
        phone.handler12.sendMessage(message);
    }
}
