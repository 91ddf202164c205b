/*
 * Ticks the resend countdown once per second: each run lowers account.countdown, shows it on the
 * button and reposts account.countdownRunnable until the count reaches zero.
 */
package com.dralatro.Q.babyplan.ui;

import com.dralatro.Q.babyplan.R;

class CheckNumCountdown2 implements Runnable {

    final RegisterAccount account;

    CheckNumCountdown2(RegisterAccount account) {
        this.account = account;
    }

    @Override
    public void run() {
        // The decrement comes first, so from 60 the button shows "(59)重新获取"; from 1 it drops to 0,
        // and the else branch restores the label and re-enables the button.
        account.countdown--;
        if (account.countdown > 0) {
            account.getCheckNumButton.setText("(" + account.countdown
                    + ")重新获取");
            account.handler.postDelayed(account.countdownRunnable, 1000);
        } else {
            account.getCheckNumButton.setText(account
                    .getString(R.string.get_checknum));
            account.getCheckNumButton.setEnabled(true);
        }
    }
}
