/*
 * Relays a network request's outcome to ActionAwardScene's handler2 as messages: 2021 carries the
 * success payload, 2022 the failure, and 2008 signals an invalid token with no payload.
 */
package com.dralatro.Q.babyplan.ui;

import android.os.Message;

import com.dralatro.Q.api.NetCallback;

class ActionAwardCallback2 extends NetCallback {

    final ActionAwardScene scene;


    ActionAwardCallback2(ActionAwardScene act2) {
        super();
        this.scene = act2;

    }

    @Override
    public void onSuccess(Object obj) {
        Message msg = new Message();
        msg.what = 2021;
        msg.obj = obj;
        this.scene.handler2.sendMessage(msg);

    }

    @Override
    public void onFailure(Object obj, int errorCode) {
        Message msg = new Message();
        msg.what = 2022;

        // The receiver gets a String here, not the raw object, and errorCode is not forwarded.
        msg.obj = obj.toString();
        this.scene.handler2.sendMessage(msg);

    }

    @Override
    public void onTokenInvalid(Object obj) {
        Message message = new Message();
        message.what = 2008;
        this.scene.handler2.sendMessage(message);
    }

}
