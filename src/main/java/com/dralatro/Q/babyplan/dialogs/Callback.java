package com.dralatro.Q.babyplan.dialogs;

/**
 * Three no-argument notifications: start, stop and finish.
 */
public interface Callback {
    void onFinish();

    void onStart();

    void onStop();
}
