/*
 * Relays a network result to ActionAwardScene's handler2 so it is handled on that handler's
 * thread: success posts the raw response as what 2026, and failure posts only the response's
 * string form as 2027, dropping the error code.
 */
package com.dralatro.Q.babyplan.ui;

import android.os.Message;

import com.dralatro.Q.api.NetCallback;

class AwardResponseCallback extends NetCallback {
    final ActionAwardScene scene;
    AwardResponseCallback(ActionAwardScene scene) {
        this.scene = scene;
    }
    @Override
    public void onSuccess(Object response) {
        Message msg = new Message();
        msg.what = 2026;
        msg.obj = response;
        scene.handler2.sendMessage(msg);
    }

    @Override
    public void onFailure(Object response, int errorCode) {
        Message msg = new Message();
        msg.what = 2027;
        msg.obj = response.toString();
        scene.handler2.sendMessage(msg);
    }
}
