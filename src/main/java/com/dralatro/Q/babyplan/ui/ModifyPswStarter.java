package com.dralatro.Q.babyplan.ui;

import com.dralatro.Q.babyplan.dialogs.Navigator;

/**
 * Runnable that opens the soft keyboard on ModifyPsw's oldPswInput field through
 * Navigator.showSoftInput2.
 */
class ModifyPswStarter implements Runnable {
    final ModifyPsw psw;
    ModifyPswStarter(ModifyPsw psw) {
        this.psw = psw;
    }
    @Override
    public void run() {
        Navigator.showSoftInput2(psw.oldPswInput, psw);
    }
}
