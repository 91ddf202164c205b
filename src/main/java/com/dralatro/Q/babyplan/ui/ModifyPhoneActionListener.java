package com.dralatro.Q.babyplan.ui;

import com.dralatro.Q.babyplan.widget.ActionCallback;

/**
 * Action callback that closes the ModifyPhone screen with its exit animation.
 */
class ModifyPhoneActionListener implements ActionCallback {
    final ModifyPhone phone;
    ModifyPhoneActionListener(ModifyPhone phone) {
        this.phone = phone;
    }
    @Override
    public void onAction() {
        phone.closeWithAnimation();
    }
}
