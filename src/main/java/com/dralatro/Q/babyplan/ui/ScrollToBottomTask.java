package com.dralatro.Q.babyplan.ui;

class ScrollToBottomTask implements Runnable {
	final ChattingActivity activity;

	ScrollToBottomTask(ChattingActivity activity) {
		this.activity = activity;
	}

	public void run() {
		double d = this.activity.voiceRecorder.getAmplitude();
		// Reposts recordTickTask after 300 ms only while updateRecordLevel returns true and
		// photoPathState is 2 (a recording is running).
		if ((this.activity.updateRecordLevel(d))
				&& (this.activity.photoPathState == 2))
			this.activity.handler5.postDelayed(this.activity.recordTickTask, 300L);
	}
}
