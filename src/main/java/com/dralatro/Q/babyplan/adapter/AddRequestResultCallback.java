/*
 * Reports the end of a room-join task to the adapter's handler as message 1000. A FAILED status
 * adds arg1 1001 and passes the task's own arg1 on as arg2; any other status sends 1000 alone.
 */
package com.dralatro.Q.babyplan.adapter;

import com.dralatro.Q.babyplan.dialogs.DialogInfo;
import com.dralatro.Q.babyplan.dialogs.RequestStatus;
import com.dralatro.Q.babyplan.listener.TaskCallback;

class AddRequestResultCallback implements TaskCallback {
	final AddRequestClickListener owner;

	AddRequestResultCallback(AddRequestClickListener owner) {
		this.owner = owner;
	}

	@Override
	public void onFinished(DialogInfo info) {
		if (info.status.equals(RequestStatus.FAILED)) {
			owner.owner.handler
					.obtainMessage(1000,
							1001, info.arg1)
					.sendToTarget();
		} else
			owner.owner.handler.sendEmptyMessage(1000);
	}
}
