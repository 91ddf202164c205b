/*
 * Supplies a dismiss listener for a Login dialog; it stores the Login reference but changes no
 * state when called.
 */
package com.dralatro.Q.babyplan.ui;

import android.content.DialogInterface;

/**
 * Dismissing the dialog does nothing.
 */
class LoginDismissListener implements android.content.DialogInterface.OnDismissListener {
    final Login login;

    LoginDismissListener(Login login) {
        this.login = login;
    }

    public void onDismiss(DialogInterface dialog) {
    }
}
