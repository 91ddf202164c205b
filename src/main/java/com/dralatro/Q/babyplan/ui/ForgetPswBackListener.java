/*
 * Back action of the forgot-password screen; invoking it runs ForgetPsw.exitToPrevious().
 */
package com.dralatro.Q.babyplan.ui;

import com.dralatro.Q.babyplan.widget.ActionCallback;

class ForgetPswBackListener implements ActionCallback {
    final ForgetPsw activity;

    ForgetPswBackListener(ForgetPsw forgetpsw) {
        activity = forgetpsw;
    }

    @Override
    public void onAction() {
        activity.exitToPrevious();
    }
}
