/*
 * Confirm callback for ChattingHandler's code-38 dialog; its one override, onConfirm, calls
 * exitChat on the handler's activity.
 */
package com.dralatro.Q.babyplan.ui;

import com.dralatro.Q.babyplan.listener.NoOpCallback;

class ChattingDialogListener extends NoOpCallback {
	
	final ChattingHandler handler;
	
	ChattingDialogListener(ChattingHandler handler) {
		this.handler = handler;
	}

	@Override
	public void onConfirm() {
		handler.activity.exitChat();
	}
}
