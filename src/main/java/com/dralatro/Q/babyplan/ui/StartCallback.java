/*
 * Mirrors dialog events into Start's flags: shown sets finished, a finished check clears it, and a
 * forced exit clears splashDone and closes the activity.
 */
package com.dralatro.Q.babyplan.ui;

import com.dralatro.Q.babyplan.dialogs.DialogActionListener;

class StartCallback implements DialogActionListener {
	
	final Start activity;

	StartCallback(Start activity) {
		this.activity = activity;
	}

	@Override
	public void onPrepared() {
	}

	@Override
	public void onShown() {
		activity.finished = true;
	}

	@Override
	public void onCheckFinished() {
		activity.finished = false;
	}

	@Override
	public void onForcedExit() {
		activity.splashDone = false;
		activity.finish();
	}
}
