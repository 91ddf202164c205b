/*
 * Handler for BaseActivity that returns early once the activity is finishing; its switch has only
 * an empty default, so no message leads to any action.
 */
package com.dralatro.Q.babyplan.ui;

import android.os.Handler;
import android.os.Message;

class BaseActivityHandler extends Handler {
	
	final BaseActivity activity;
	
	BaseActivityHandler(BaseActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		if (activity.isFinishing()) {
			return;
		}
		switch (msg.what) {
		default:
		}
	}
}
