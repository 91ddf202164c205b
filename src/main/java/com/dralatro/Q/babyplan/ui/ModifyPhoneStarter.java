/*
 * Runnable that opens the soft keyboard on ModifyPhone's newPhoneInput field through
 * Navigator.showSoftInput2.
 */
package com.dralatro.Q.babyplan.ui;

import com.dralatro.Q.babyplan.dialogs.Navigator;

class ModifyPhoneStarter implements Runnable {
    final ModifyPhone phone;
    ModifyPhoneStarter(ModifyPhone phone) {
        this.phone = phone;
    }
    @Override
    public void run() {
        Navigator.showSoftInput2(phone.newPhoneInput, phone);
    }
}
