/*
 * Action callback that closes the SetNotification screen by calling its exitActivity method each
 * time the action fires.
 */
package com.dralatro.Q.babyplan.ui;

import com.dralatro.Q.babyplan.widget.ActionCallback;

class SetNotificationRetryListener implements ActionCallback {

	private final SetNotification activity;

	SetNotificationRetryListener(SetNotification activity) {
	this.activity = activity;
}

	@Override
	public void onAction() {
		activity.exitActivity();
	}
}
