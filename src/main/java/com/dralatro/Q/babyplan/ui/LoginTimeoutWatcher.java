/*
 * Background poller that, after start(), checks every 10 ms whether more than 20 seconds have
 * passed since start. From then on it posts 3001 to Login's handler11 on each pass until stop() is
 * called.
 */
package com.dralatro.Q.babyplan.ui;

class LoginTimeoutWatcher implements Runnable {

    final Login login;

    public volatile boolean running;
    private volatile Thread thread;
    private volatile long startTime;

    LoginTimeoutWatcher(Login act) {
        this.login = act;
        this.running = false;
        this.startTime = 0;
        this.thread = null;
    }

    public void start() {
        this.thread = new Thread(this);
        this.running = true;
        this.startTime = System.currentTimeMillis();
        this.thread.start();
    }

    public void stop() {
        this.running = false;
        this.thread = null;
        this.startTime = 0;
    }

    @Override
    public void run() {
        // Each start() replaces the thread field, and stop() nulls it, so this check ends an older
        // loop.
        while (this.running && this.thread == Thread.currentThread()) {
            long start = this.startTime;
            if (start != 0 && System.currentTimeMillis() - start > 20 * 1000) {
                this.login.handler11.sendEmptyMessage(3001);
            }

            try {
                Thread.sleep(10);
            } catch (Exception e) {
            }
        }
    }

}
