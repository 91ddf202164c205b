package com.dralatro.Q.babyplan.ui;

import android.util.Log;
import android.view.View;

import com.dralatro.Q.babyplan.dialogs.Navigator;

class RegardBabyClickListener implements View.OnClickListener {

    final Main main;

    RegardBabyClickListener(Main act) {
        this.main = act;
    }

    @Override
    public void onClick(View view) {
        Log.i(Main.TAG, "--------regardBabyLayout" + view.getId());
        // resumed is cleared before navigating, as the other settings listeners do.
        main.resumed = false;
        Navigator.openRegardList(main);
    }

}
