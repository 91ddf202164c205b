/*
 * Ticks the resend countdown on the verification-code button once per second by reposting
 * activity.countdownTask, and restores the button when the count runs out.
 */
package com.dralatro.Q.babyplan.ui;

import com.dralatro.Q.babyplan.R;

class CheckNumCountdown implements Runnable {
    final ForgetPsw activity;

    CheckNumCountdown(ForgetPsw forgetpsw) {
        activity = forgetpsw;
    }

    public void run() {
        activity.countdown--;
        // Example: a countdown of 60 drops to 59 and the label reads "(59)重新获取". Reaching 0 ends
        // the repost chain and re-enables the button.
        if (activity.countdown > 0) {
            activity.checkCodeButton.setText((new StringBuilder("("))
                    .append(activity.countdown).append(")重新获取").toString());
            activity.handler.postDelayed(activity.countdownTask, 1000L);
        } else {
            activity.checkCodeButton.setText(activity.getString(R.string.get_checknum));
            activity.checkCodeButton.setEnabled(true);
        }
    }
}
