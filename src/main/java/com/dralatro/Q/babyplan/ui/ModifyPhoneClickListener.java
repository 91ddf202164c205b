package com.dralatro.Q.babyplan.ui;

import android.util.Log;
import android.view.View;

import com.dralatro.Q.babyplan.dialogs.Navigator;

class ModifyPhoneClickListener implements View.OnClickListener {

    final Main main;

    ModifyPhoneClickListener(Main act) {
        this.main = act;
    }

    @Override
    public void onClick(View view) {
        Log.i(Main.TAG, "--------modifyPhoneLayout" + view.getId());
        // resumed is cleared before every in-app navigation, as in the other settings
        // listeners.
        main.resumed = false;
        Navigator.openModifyPhone(main);

    }

}
