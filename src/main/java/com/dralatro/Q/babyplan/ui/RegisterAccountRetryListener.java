/*
 * Action callback that closes the register screen with its exit animation.
 */
package com.dralatro.Q.babyplan.ui;

import com.dralatro.Q.babyplan.widget.ActionCallback;

class RegisterAccountRetryListener implements ActionCallback {

    final RegisterAccount account;

    RegisterAccountRetryListener(RegisterAccount account) {
        this.account = account;
    }

    @Override
    public void onAction() {
        account.closeWithAnimation();
    }
}
