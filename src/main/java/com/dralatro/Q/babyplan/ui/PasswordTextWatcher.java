/*
 * Text watcher for the login screen's password field that toggles the clear-password button after
 * each edit.
 */
package com.dralatro.Q.babyplan.ui;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

/**
 * Shows the clear-password button only while the password field has text.
 */
class PasswordTextWatcher implements TextWatcher {

    final Login login;

    PasswordTextWatcher(Login login) {
        this.login = login;
    }

    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    public void afterTextChanged(Editable s) {
        // The field is read back from login rather than from s; INVISIBLE, unlike GONE, keeps the
        // button's space so the layout does not shift.
        if (login.passwordInput.getText().toString().isEmpty()) {
            login.clearPasswordButton.setVisibility(View.INVISIBLE);
        } else {
            login.clearPasswordButton.setVisibility(View.VISIBLE);
        }
    }
}
