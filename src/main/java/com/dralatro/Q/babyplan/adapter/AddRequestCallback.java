/*
 * Callback for the add-request task: whatever the DialogInfo holds, it sends empty message 1000 to
 * the adapter's handler.
 */
package com.dralatro.Q.babyplan.adapter;

import com.dralatro.Q.babyplan.dialogs.DialogInfo;
import com.dralatro.Q.babyplan.listener.TaskCallback;

class AddRequestCallback implements TaskCallback {
	final AddRequestClickListener owner;

	AddRequestCallback(AddRequestClickListener owner) {
		this.owner = owner;
	}

	@Override
	public void onFinished(DialogInfo info) {
		owner.owner.handler.sendEmptyMessage(1000);
	}
}
