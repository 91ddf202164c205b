/*
 * Closes the already-regarded tip on confirm and clears the shared dialogHolder, so the next 10002
 * or 10001 message builds its own tip.
 */
package com.dralatro.Q.babyplan.ui;

import com.dralatro.Q.babyplan.listener.NoOpCallback;

class DismissRegardTipCallback extends NoOpCallback {

	final BabyAccountHandler handler;
	
	DismissRegardTipCallback(BabyAccountHandler handler) {
		this.handler = handler;
	}

	@Override
	public void onConfirm() {
		if (handler.activity.dialogHolder != null) {
			handler.activity.dialogHolder.dismiss();
			handler.activity.dialogHolder = null;
		}
	};
}
