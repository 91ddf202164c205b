/*
 * Keeps the login form in step with the account field. After each edit it fills in the password
 * saved for that account, or clears it, and shows the clear button only while the field has text.
 * The head image is reloaded for the lowercased account after every edit, even when the field is
 * empty.
 */
package com.dralatro.Q.babyplan.ui;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import com.dralatro.Q.babyplan.db.PreferenceUtil;
import com.dralatro.Q.babyplan.db.UserAccount;
import com.dralatro.Q.babyplan.util.CommonUtils;

class AccountTextWatcher implements TextWatcher {

    final Login login;

    AccountTextWatcher(Login login) {
        this.login = login;
    }

    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    public void afterTextChanged(Editable s) {
        if (login.accountInput.getText().toString().isEmpty()) {
            login.clearAccountButton.setVisibility(View.INVISIBLE);
        } else {
            UserAccount userAccount = new UserAccount(login, login.accountInput.getText().toString());
            // The stored preferences for the typed account name are loaded into userAccount before
            // getPasswd is read.
            PreferenceUtil.loadPreferences(login, userAccount);
            String password = userAccount.getPasswd();
            // When isNullOrText is true for the stored value the field is blanked, so a previous
            // account's password is not left behind.
            if (!CommonUtils.isNullOrText(password)) {
                login.passwordInput.setText(password);
            } else {
                login.passwordInput.setText("");
            }
            login.clearAccountButton.setVisibility(View.VISIBLE);
        }
        login.loadHeadImage(login.accountInput.getText().toString().toLowerCase());
    }
}
