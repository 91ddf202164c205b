/*
 * Watches a forgot-password request on its own thread. Once more than 20000 ms have passed since
 * start(), it posts 3001 to ForgetPsw's handler on every 10 ms loop pass until stop() is called.
 */
package com.dralatro.Q.babyplan.ui;

class TimeoutWatcher implements Runnable {
    final ForgetPsw activity;
    public volatile boolean running;
    private long startTime;
    private volatile Thread thread;

    TimeoutWatcher(ForgetPsw forgetpsw) {
        activity = forgetpsw;
        running = false;
        startTime = 0L;
        thread = null;
    }

    public void start() {
        thread = new Thread(this);
        running = true;
        startTime = System.currentTimeMillis();
        thread.start();
    }

    public void stop() {
        running = false;
        thread = null;
    }

    public void run() {
        long begin = startTime;
        // stop() nulls thread, which ends this loop. A later start() creates a new thread, so any
        // older loop also exits.
        while (running && Thread.currentThread() == thread) {
            if (System.currentTimeMillis() - begin > 20000L) {
                activity.handler.sendEmptyMessage(3001);
            }
            try {
                Thread.sleep(10L);
            } catch (Exception exception) {
                // intentionally empty
            }
        }
    }
}
