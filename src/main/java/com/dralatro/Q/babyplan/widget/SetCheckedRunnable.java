/*
 * Runnable that sets a SwitchButton to the checked value fixed at construction, so the change can
 * be posted to run later.
 */
package com.dralatro.Q.babyplan.widget;

class SetCheckedRunnable implements Runnable {
    final SwitchButton button;
    private final boolean checked;

    SetCheckedRunnable(SwitchButton button, boolean checked) {
        this.button = button;
        this.checked = checked;
    }

    public void run() {
        button.setChecked(checked);
    }
}
