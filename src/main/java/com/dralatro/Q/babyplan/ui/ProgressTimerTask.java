/*
 * Timer task that posts code 117 to SoundDetail's handler on every run, which refreshes the seek
 * bar and time display.
 */
package com.dralatro.Q.babyplan.ui;

import android.os.Message;

import java.util.TimerTask;

class ProgressTimerTask extends TimerTask {
	
	final SoundDetail activity;

	ProgressTimerTask(SoundDetail activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		Message msg = new Message();
		msg.what = 117;
		activity.handler.sendMessage(msg);
	}

}
