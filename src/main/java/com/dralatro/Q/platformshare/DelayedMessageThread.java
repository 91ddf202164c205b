package com.dralatro.Q.platformshare;

import android.os.Message;

/**
 * Waits a second after a Sina post was sent and then posts PLATFORM_OTHER, which closes the
 * editor if the post's answer has not closed it already.
 */
class DelayedMessageThread extends Thread {
    final ShareSceneActivity activity;

    DelayedMessageThread(ShareSceneActivity shareSceneActivity) {
        activity = shareSceneActivity;
    }

    @Override
    public void run() {
        try {
            Thread.sleep(1000L);
        } catch (InterruptedException e) {
            // closes at once
        }
        Message msg = new Message();
        msg.what = activity.PLATFORM_OTHER;
        activity.handler.sendMessage(msg);
    }
}
