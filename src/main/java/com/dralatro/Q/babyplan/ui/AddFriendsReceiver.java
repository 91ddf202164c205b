/*
 * Handles two broadcast actions for AddFriendsListScene: ACTION_REFRESH_ADDFRIEND reloads its
 * list, and ACTION_JIONROOM_OVERUP logs and toasts the intent's "reason" extra. Any other action
 * does nothing.
 */
package com.dralatro.Q.babyplan.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.widget.Toast;

import com.dralatro.Q.babyplan.util.ToastUtils;

class AddFriendsReceiver extends BroadcastReceiver {

	final AddFriendsListScene activity;

	AddFriendsReceiver(AddFriendsListScene activity) {
		this.activity = activity;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		// getAction() is used without a null check, so an intent with no action throws
		// NullPointerException.
		if (intent.getAction().equals(
				"com.dralatro.Q.babyplan.ACTION_REFRESH_ADDFRIEND")) {
			activity.refreshList();
		} else if (intent.getAction().equals(
				"com.dralatro.Q.babyplan.ACTION_JIONROOM_OVERUP")) {
					Log.e("lqn-AddFriendsListScene", "JIONROOM_FAIL_OVERUP = " + intent.getStringExtra("reason"));
			ToastUtils.showToast(activity, intent.getStringExtra("reason"), Toast.LENGTH_LONG);
		}
	}
}
