/*
 * One-shot thread that waits 300000 ms (five minutes) and then, if Main is still active, posts
 * 2023 so the handler refreshes the dear list or defers the refresh while paused.
 */
package com.dralatro.Q.babyplan.ui;

import android.os.Message;

class AvatarRefreshThread extends Thread {

    final Main main;

    AvatarRefreshThread(Main act) {
        super();
        this.main = act;
    }

    @Override
    public void run() {

        try {
            sleep(300000);
            if (main.active) {
                Message m = new Message();
                m.what = 2023;
                main.mainHandler.sendMessage(m);
            }
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

    }

}
