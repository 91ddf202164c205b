/*
 * Runnable whose clearing of recordShort reopens the check in ShowRecordPanelTask, so the panel
 * can be shown again on the next show task.
 */
package com.dralatro.Q.babyplan.ui;

import android.view.View;

/**
 * Hides the record panel and clears recordShort.
 */
class ResetRecordPanelTask implements Runnable {
	final ChattingActivity activity;

	ResetRecordPanelTask(ChattingActivity activity) {
		this.activity = activity;
	}

	public void run() {
		this.activity.popupLayout.setVisibility(View.GONE);
		this.activity.recordShort = false;
	}
}
