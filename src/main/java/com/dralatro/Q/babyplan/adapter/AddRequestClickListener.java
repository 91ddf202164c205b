/*
 * Handles taps on a request row. The clicked view's tag supplies the message, and a matching type
 * and status pair starts a background task. That task's callback later reports back to the
 * adapter's handler, with progress shown in the meantime.
 */
package com.dralatro.Q.babyplan.adapter;

import android.view.View;
import android.view.View.OnClickListener;

import com.dralatro.Q.babyplan.db.MessageInfo;
import com.dralatro.Q.babyplan.provider.ContactMsgType;
import com.dralatro.Q.babyplan.roster.AgreeAddTask;
import com.dralatro.Q.babyplan.roster.JoinRoomTask;

class AddRequestClickListener implements OnClickListener {
	final AddFriendAdapter owner;

	AddRequestClickListener(AddFriendAdapter owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(View view) {
		// The tag must be a non-null MessageInfo, or this throws before any check.
		MessageInfo msg = (MessageInfo) view.getTag();
		// An add request qualifies only with status 1, and is accepted through AgreeAddTask on the
		// service's queue.
		if (msg.getType() == ContactMsgType.ENTRY_ADD_REQUEST.getValue()
				&& msg.getStatus() == 1) {
			owner.showProgress();
			AgreeAddTask task = new AgreeAddTask(owner.context,
					msg.getTimestamp(), msg.getTitle(), msg.getContent(), null,
					owner.service.getConnection(), new AddRequestCallback(this));
			owner.service.getServiceHandler().enqueue(task);
		} else if (msg.getType() == ContactMsgType.ROOM_INVITE.getValue()
				&& msg.getStatus() == 4) {
			// A room invite needs status 4 instead. Any other type and status pair does nothing.
			owner.showProgress();
			JoinRoomTask task = new JoinRoomTask(owner.context, owner.app,
					owner.service.getConnection(), msg.getContent(), msg.getTimestamp(),
					new AddRequestResultCallback(this));
			owner.service.getServiceHandler().enqueue(task);
		}
	}
}
