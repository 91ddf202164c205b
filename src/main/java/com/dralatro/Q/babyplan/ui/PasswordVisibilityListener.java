/*
 * Switches whether the register password field shows its text, following a compound button's
 * checked state.
 */
package com.dralatro.Q.babyplan.ui;

import android.text.InputType;
import android.widget.CompoundButton;

class PasswordVisibilityListener implements
        CompoundButton.OnCheckedChangeListener {

    final RegisterAccount account;

    PasswordVisibilityListener(RegisterAccount account) {
        this.account = account;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (isChecked) {// 选中
            account.passwordInput
                    .setInputType(InputType.TYPE_CLASS_TEXT);
        } else {
            // Adding TYPE_TEXT_VARIATION_PASSWORD makes the field mask its characters again; the
            // checked branch keeps only TYPE_CLASS_TEXT, so the characters show in plain form.
            account.passwordInput
                    .setInputType(InputType.TYPE_CLASS_TEXT
                            | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        }
    }
}
