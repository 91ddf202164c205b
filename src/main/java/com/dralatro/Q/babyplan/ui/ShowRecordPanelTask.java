/*
 * Shows the chat activity's record panel reset to the record_init image and the record_up tip
 * text, relying on a hide or reset task to clear recordShort beforehand.
 */
package com.dralatro.Q.babyplan.ui;

import com.dralatro.Q.babyplan.R;

class ShowRecordPanelTask implements Runnable {
	final ChattingActivity activity;

	ShowRecordPanelTask(ChattingActivity activity) {
		this.activity = activity;
	}

	public void run(){
		// Skipped while recordShort is set. A visibility of 0 is View.VISIBLE.
		if (!this.activity.recordShort) {
			this.activity.popupLayout.setVisibility(0);
			this.activity.recordAnim.setImageResource(R.drawable.record_init);
			this.activity.recordTip.setText(this.activity
					.getString(R.string.record_up));
		}
	}
}
