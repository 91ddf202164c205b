/*
 * Passes its single action to closeActivity, the same exit SoundDetailHandler uses after reporting
 * event 201.
 */
package com.dralatro.Q.babyplan.ui;

import com.dralatro.Q.babyplan.widget.ActionCallback;

/**
 * Action callback that closes the sound screen.
 */
class SoundDetailRetryListener implements ActionCallback {
	
	final SoundDetail activity;

	SoundDetailRetryListener(SoundDetail activity) {
		this.activity = activity;
	}

	@Override
	public void onAction() {
		activity.closeActivity();
	}
}
