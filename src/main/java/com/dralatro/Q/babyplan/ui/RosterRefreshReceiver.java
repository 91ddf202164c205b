/*
 * Receiver tied to one RosterActivity that calls its updateList for every broadcast it gets.
 */
package com.dralatro.Q.babyplan.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Reloads the roster list on ACTION_REFRESH_ROSTER.
 */
class RosterRefreshReceiver extends BroadcastReceiver {

	final RosterActivity activity;

	RosterRefreshReceiver(RosterActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		// The intent is not inspected; registration decides which broadcasts arrive.
		activity.updateList();
	}
}
