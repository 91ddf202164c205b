package com.dralatro.Q.babyplan.ui;

import android.util.Log;
import android.view.View;

import com.dralatro.Q.babyplan.dialogs.Navigator;

class ModifyPswClickListener implements View.OnClickListener {

    final Main main;

    ModifyPswClickListener(Main act) {
        this.main = act;
    }

    @Override
    public void onClick(View view) {
        Log.i(Main.TAG, "--------modifyPswLayout" + view.getId());
        // resumed is cleared before navigating, as the other settings listeners do.
        main.resumed = false;
        Navigator.openModifyPsw(main);

    }

}
