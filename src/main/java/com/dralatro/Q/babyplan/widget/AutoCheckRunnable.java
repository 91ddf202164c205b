/*
 * Animation loop for a SwitchButton: each run advances one step and posts itself again, and it
 * stops once the button's animating flag is false.
 */
package com.dralatro.Q.babyplan.widget;

import com.dralatro.Q.babyplan.dialogs.DelayedTasks;

final class AutoCheckRunnable implements Runnable {
    final SwitchButton button;
    AutoCheckRunnable(SwitchButton button) {
        this.button = button;
    }

    public void run() {
        if (button.animating) {
            button.animateStep();
            DelayedTasks.postDelayed(this);
        }
    }
}
