package com.dralatro.Q.babyplan.dialogs;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * Main-thread handler of DelayedTasks: message 1000 carries the Runnable to run.
 */
class DelayedTaskHandler extends Handler {

    DelayedTaskHandler() {
        super(Looper.getMainLooper());
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what == 1000) {
            ((Runnable) msg.obj).run();
        }
    }
}
