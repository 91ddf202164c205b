package com.dralatro.Q.babyplan.ui;

/**
 * Polls every 10 ms. After 20000 ms it posts 3001 on every poll until stop() clears running.
 */
class TimeoutWatcher implements Runnable {
    final ForgetPsw activity;
    public boolean running;
    private long startTime;
    private Thread thread;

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

    /**
     * The thread is not interrupted. It exits at its next check of running.
     */
    public void stop() {
        running = false;
        startTime = 0L;
        thread = null;
    }

    public void run() {
        while (running) {
            if (System.currentTimeMillis() - startTime > 20000L) {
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
