/*
 * Chooses which ForgetPsw field takes focus and opens the soft keyboard on it. It uses the account
 * field when isNullOrText(initialAccount) holds, and the new-password field otherwise.
 */
package com.dralatro.Q.babyplan.ui;

import android.widget.EditText;

import com.dralatro.Q.babyplan.dialogs.Navigator;
import com.dralatro.Q.babyplan.util.CommonUtils;

class FocusRunnable implements Runnable {
    final ForgetPsw activity;

    FocusRunnable(ForgetPsw forgetpsw) {
        activity = forgetpsw;
    }

    public void run() {
        EditText edittext = activity.accountEdit;
        if (CommonUtils.isNullOrText(activity.initialAccount)) {
            activity.accountEdit.requestFocus();
        } else {
            activity.newPswEdit.requestFocus();
            // edittext is reassigned so the keyboard opens on the field that just received focus.
            edittext = activity.newPswEdit;
        }
        Navigator.showSoftInput2(edittext, activity);
    }
}
