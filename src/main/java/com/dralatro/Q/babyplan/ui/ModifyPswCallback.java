package com.dralatro.Q.babyplan.ui;

import android.os.Message;
import android.util.Log;

import com.dralatro.Q.api.NetCallback;

import org.json.JSONObject;

/**
 * Turns the change-password request's outcome into messages for ModifyPsw's handler. 110 carries a
 * response that confirms the change, 111 carries an error text or object, and 2008 marks an
 * invalid token.
 */
class ModifyPswCallback extends NetCallback {
    final ModifyPsw psw;
    ModifyPswCallback(ModifyPsw psw) {
        this.psw = psw;
    }

    @Override
    public void onSuccess(Object response) {
        Message msg = new Message();
        msg.what = 110;
        try {
            // If the "change" flag is false or absent, the change counts as failed. A response
            // that is not a JSONObject throws a ClassCastException, which is caught below and
            // sends the same 111 text.
            if(((JSONObject)response).optBoolean("change")){
                msg.obj = response;
                psw.handler.sendMessage(msg);
            }else{
                msg.obj = "抱歉：修改密码失败";
                msg.what = 111;
                psw.handler.sendMessage(msg);
            }

        } catch (Exception e) {
            msg.obj = "抱歉：修改密码失败";
            msg.what = 111;
            psw.handler.sendMessage(msg);
        }

    }

    @Override
    public void onFailure(Object response, int errorCode) {
        Log.e("jdoe-ModifyPsw", "-----modifyPsw error = " + response + "----出错原因：" + response.toString() + "---出错代号：" + errorCode);
        Message msg = new Message();
        msg.obj = response;
        // The error code goes in arg2, and obj keeps the raw response, which the handler shows
        // through toString.
        msg.arg2 = errorCode;
        msg.what = 111;
        psw.handler.sendMessage(msg);
    }

    @Override
    public void onTokenInvalid(Object response) {
        Log.e("jdoe-ModifyPsw", "----------------modifyPsw-onTokenInValide");
        Message message = new Message();
        message.what = 2008;
        psw.handler.sendMessage(message);
    }
}
