/*
 * Posted task whose run only stops the activity's current recording through stopRecording.
 */
package com.dralatro.Q.babyplan.ui;

class RefreshMessagesTask implements Runnable {
	final ChattingActivity activity;

	RefreshMessagesTask(ChattingActivity activity) {
		this.activity = activity;
	}

	public void run(){
		this.activity.stopRecording();
	}
}
