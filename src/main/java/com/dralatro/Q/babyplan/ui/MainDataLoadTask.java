/*
 * Runnable that persists the UserAccount singleton and then the UserList singleton through
 * PreferenceUtil, with Main as the context; it posts no message when done.
 */
package com.dralatro.Q.babyplan.ui;

import com.dralatro.Q.babyplan.db.PreferenceUtil;
import com.dralatro.Q.babyplan.db.UserAccount;
import com.dralatro.Q.babyplan.db.UserList;

class MainDataLoadTask implements Runnable {
    final Main main;
    MainDataLoadTask(Main main) {
        this.main = main;
    }
    @Override
    public void run() {
        PreferenceUtil.savePreferences(main, UserAccount.getInstance(main));
        PreferenceUtil.savePreferences(main, UserList.getInstance());
    }
}
