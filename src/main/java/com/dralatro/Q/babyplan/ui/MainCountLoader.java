package com.dralatro.Q.babyplan.ui;

import android.os.Message;

/**
 * Reads the dear list's size, refreshes the unread adapter to get its count, and posts both
 * numbers as arg1 and arg2 of what 2042 to Main's mainHandler.
 */
class MainCountLoader implements Runnable {
    final Main main;
    MainCountLoader(Main main) {
        this.main = main;
    }
    @Override
    public void run() {
        int count = main.dearAdapter.getCount();
        int unreadCount = main.dearUnreadAdapter.refreshAndCount();
        Message msg = main.mainHandler.obtainMessage(2042, count, unreadCount);
        msg.sendToTarget();
    }
}
