/*
 * Broadcast receiver that maps four refresh actions onto Main: the conversation list, the personal
 * avatar, the regarded babies, or a roster reload. Any other action is ignored.
 */
package com.dralatro.Q.babyplan.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.dralatro.Q.babyplan.roster.LoadRosterTask;

class MainRefreshReceiver extends BroadcastReceiver {
    final Main main;
    MainRefreshReceiver(Main main) {
        this.main = main;
    }
    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (action.equals("com.dralatro.Q.babyplan.ACTION_REFRESH_CONVERSATION")) {
            main.refreshDear();
        } else if (action.equals("com.dralatro.Q.babyplan.ACTION_REFRESH_PERSONAL")) {
            main.loadAvatar();
        }  else if (action.equals("com.dralatro.Q.babyplan.ACTION_REFRESH_REGARD")) {
            main.refreshRegardBaby();
        } else if (action.equals("com.dralatro.Q.babyplan.RELOAD_ROSTER")) {
            // The roster task uses the service's connection and reports back through a
            // RosterLoadCallback that holds this receiver. It is queued on the service handler to
            // run after 3000 ms, not at once.
            LoadRosterTask loadRosterTask = new LoadRosterTask(main.app.getService(), main.app.getService().getConnection(), new RosterLoadCallback(this));
            main.app.getService().getServiceHandler().enqueueDelayed(loadRosterTask, 3000L);
        }
    }
}
