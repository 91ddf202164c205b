/*
 * Click handler that clears Main.resumed, opens the user-info screen with "user" and 0, then sets
 * a push-left-in, right-scale-out transition.
 */
package com.dralatro.Q.babyplan.ui;

import android.util.Log;
import android.view.View;

import com.dralatro.Q.babyplan.R;
import com.dralatro.Q.babyplan.dialogs.Navigator;

class NickNameClickListener implements View.OnClickListener {

    final Main main;

    NickNameClickListener(Main act) {
        this.main = act;
    }

    @Override
    public void onClick(View view) {
        Log.i(Main.TAG, "--------nickNameLayout" + view.getId());
        main.resumed = false;
        Navigator.openUserInfo(main, "user",
                0);
        this.main.overridePendingTransition(R.anim.push_left_in,
                R.anim.push_rightscale_out);
    }

}
