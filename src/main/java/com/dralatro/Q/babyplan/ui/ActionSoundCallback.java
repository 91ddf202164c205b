package com.dralatro.Q.babyplan.ui;

import com.dralatro.Q.api.NetCallback;

/**
 * Posts the activity sound's download result to the scene's handler3: 1010 downloaded, 1011
 * failed.
 */
class ActionSoundCallback extends NetCallback {

	final ActionStartScene activity;

	ActionSoundCallback(ActionStartScene activity) {
		this.activity = activity;
	}

	@Override
	public void onSuccess(Object payload) {
		activity.handler3.sendEmptyMessage(1010);
	}

	@Override
	public void onFailure(Object payload, int code) {
		activity.handler3.sendEmptyMessage(1011);
	}
}
