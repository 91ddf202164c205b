/*
 * Hides the recording popup layout and clears recordShort, so the next recording starts without
 * that flag.
 */
package com.dralatro.Q.babyplan.ui;

import android.view.View;

class HideRecordPanelTask implements Runnable {
	final ChattingActivity activity;

	HideRecordPanelTask(ChattingActivity activity) {
		this.activity = activity;
	}

	public void run(){
		this.activity.popupLayout.setVisibility(View.GONE);
		this.activity.recordShort = false;
	}
}
