/*
 * Posts 2025 to Main's handler with the count field of a successful JSON response in arg1, which
 * sets unread badge 1; failures post nothing.
 */
package com.dralatro.Q.babyplan.ui;

import android.os.Message;
import android.util.Log;

import org.json.JSONObject;

import com.dralatro.Q.api.NetCallback;

class NewShowCountCallback extends NetCallback {

    final Main main;

    NewShowCountCallback(Main act) {
        super();
        this.main = act;
    }

    @Override
    public void onFailure(Object obj, int errorCode) {

    }

    @Override
    public void onSuccess(Object obj) {
        Message msg = new Message();
        msg.what = 2025;
        try {
            // A payload that is not a JSONObject is swallowed, and 2025 is still sent with arg1
            // left at 0.
            JSONObject json = (JSONObject) obj;
            msg.arg1 = json.optInt("count");

            Log.i(Main.TAG, "-----getNewShowCount count = " + msg.arg1);
        } catch (Exception e) {
        }
        this.main.mainHandler.sendMessage(msg);
    }
}
