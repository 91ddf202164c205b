/*
 * Keeps the edit screen it was built with and calls back into it each time the action fires; it
 * holds no state of its own.
 */
package com.dralatro.Q.babyplan.ui;

import com.dralatro.Q.babyplan.widget.ActionCallback;

/**
 * The back action is routed to exitOrSubmit.
 */
class EditUserInfoBackListener implements ActionCallback {
    final EditUserInfo activity;

    EditUserInfoBackListener(EditUserInfo edituserinfo) {
        activity = edituserinfo;
    }

    @Override
    public void onAction() {
        activity.exitOrSubmit();
    }
}
