/*
 * Runnable that asks Navigator.showSoftInput2 to bring up the soft keyboard for
 * account.accountInput on the register screen.
 */
package com.dralatro.Q.babyplan.ui;

import com.dralatro.Q.babyplan.dialogs.Navigator;

class KeyboardShowTask implements Runnable {

    final RegisterAccount account;

    KeyboardShowTask(RegisterAccount account) {
        this.account = account;
    }

    @Override
    public void run() {
        Navigator.showSoftInput2(account.accountInput, account);
    }
}
