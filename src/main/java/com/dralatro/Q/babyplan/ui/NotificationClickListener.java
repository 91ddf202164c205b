package com.dralatro.Q.babyplan.ui;

import android.util.Log;
import android.view.View;

import com.dralatro.Q.babyplan.dialogs.Navigator;

class NotificationClickListener implements View.OnClickListener {

    final Main main;

    NotificationClickListener(Main act) {
        this.main = act;
    }

    @Override
    public void onClick(View view) {
        Log.i(Main.TAG, "--------notificationLayout" + view.getId());
        // resumed is cleared before navigating, as the other settings listeners do.
        main.resumed = false;
        Navigator.openSetNotification(main);

    }

}
