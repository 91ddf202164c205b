/*
 * Runnable that calls performClick on its SwitchButton, so that a click can be posted to run
 * later.
 */
package com.dralatro.Q.babyplan.widget;

final class PerformClickRunnable implements Runnable {
    final SwitchButton button;
    PerformClickRunnable(SwitchButton button) {
        this.button = button;
    }

    @Override
    public void run() {
        button.performClick();
    }
}
