package com.dralatro.Q.babyplan.ui;

class IdleTimeoutWatcher implements Runnable {
    private volatile Thread thread;
    private long lastActiveTime;
    public volatile boolean running;
    Main main;
    /**
     * Each call makes a new thread and restarts the 20 s window.
     */
    public void start() {
        thread = new Thread(this);
        running = true;
        lastActiveTime = System.currentTimeMillis();
        thread.start();
    }
    public void stop() {
        running = false;
        thread = null;
    }
    @Override
    public void run() {
        long begin = lastActiveTime;
        while (running && thread == Thread.currentThread()) {
            long now = System.currentTimeMillis();
            // The threshold is (10 * 2) * 1000 = 20000 ms. Past it, 3001 is sent on every pass,
            // about every 10 ms.
            if ((now - begin) > (10 * 2) * 1000) {
                main.mainHandler.sendEmptyMessage(3001);
            }
            try {
                Thread.sleep(10);
            } catch (Exception ignored) {

            }
        }
    }
}
