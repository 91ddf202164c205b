/*
 * Receives broadcasts for RegardListScene and reloads its regards for the ACTION_REFRESH_REGARD
 * action; Main's receiver handles the same action by calling refreshRegardBaby instead.
 */
package com.dralatro.Q.babyplan.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.dralatro.Q.babyplan.util.CommonUtils;

class RegardRefreshReceiver extends BroadcastReceiver {
    final RegardListScene scene;
    RegardRefreshReceiver(RegardListScene scene) {
        this.scene = scene;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        // Any other action reaching this receiver is ignored.
        if (action.equals("com.dralatro.Q.babyplan.ACTION_REFRESH_REGARD")) {
            // A missing extra gives null, which goes to isNullOrText unchanged.
            String mode = intent.getStringExtra("refreshMode");
            // Reloads only when CommonUtils.isNullOrText accepts the refreshMode extra; other
            // modes are ignored here.
            if (CommonUtils.isNullOrText(mode)) {
                scene.loadRegards();
            }
        }
    }
}
