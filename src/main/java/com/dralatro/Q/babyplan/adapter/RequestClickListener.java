/*
 * Opens Navigator.openFriendInfo for a tapped request row's message. It passes 2 for an add
 * request with status 1, and 4 for a room invite with status 4. The content, the content run
 * through CommonUtils.stripAfterAt, and the timestamp go with it.
 */
package com.dralatro.Q.babyplan.adapter;

import android.view.View;
import android.view.View.OnClickListener;

import com.dralatro.Q.babyplan.db.MessageInfo;
import com.dralatro.Q.babyplan.dialogs.Navigator;
import com.dralatro.Q.babyplan.provider.ContactMsgType;
import com.dralatro.Q.babyplan.util.CommonUtils;

class RequestClickListener implements OnClickListener {
	final AddFriendAdapter item;

	RequestClickListener(AddFriendAdapter item) {
		this.item = item;
	}

	@Override
	public void onClick(View view) {
		// The tag must be a MessageInfo. Other type and status pairs fall through and nothing
		// opens.
		MessageInfo msg = (MessageInfo) view.getTag();
		if (msg.getType() == ContactMsgType.ENTRY_ADD_REQUEST.getValue()
				&& msg.getStatus() == 1) {
			Navigator.openFriendInfo(item.context,
					2, msg.getContent(),
					CommonUtils.stripAfterAt(msg.getContent()),
					msg.getTimestamp());
		} else if (msg.getType() == ContactMsgType.ROOM_INVITE.getValue()
				&& msg.getStatus() == 4) {
			Navigator.openFriendInfo(item.context,
					4, msg.getContent(),
					CommonUtils.stripAfterAt(msg.getContent()),
					msg.getTimestamp());

		}

	}
}
