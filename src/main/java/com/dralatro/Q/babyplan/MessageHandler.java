/*
 * Handler holding the MyApplication; handleMessage has only an empty default branch, so no message
 * value triggers any action.
 */
package com.dralatro.Q.babyplan;

import android.os.Handler;
import android.os.Message;

class MessageHandler extends Handler {
    final MyApplication app;

    MessageHandler(MyApplication app) {
        this.app = app;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            default:
        }
    }
}
