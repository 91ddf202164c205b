/*
 * Thread that prepares a Looper and then blocks in its message loop until that looper quits.
 */
package com.dralatro.Q.babyplan;

import android.os.Looper;

class LooperThread extends Thread {
    final CrashHandler owner;

    LooperThread(CrashHandler owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        Looper.prepare();
        Looper.loop();
    }
}
