/*
 * Updates one chat message row after a network request ends: success stores status 2 with transfer
 * state complete, failure stores status 3 with state error. Either way the chat screen then
 * reloads the conversation.
 */
package com.dralatro.Q.babyplan.adapter;

import android.content.ContentUris;
import android.net.Uri;

import com.dralatro.Q.api.NetCallback;
import com.dralatro.Q.babyplan.provider.ImDataUtils;
import com.dralatro.Q.babyplan.provider.MsgColumns;
import com.dralatro.Q.babyplan.ui.ChattingActivity;

import org.jivesoftware.smackx.filetransfer.FileTransfer;

class RequestCallback extends NetCallback {

	final ChatListAdapter controller;
	private final long rowId;
	private final String conversationKey;

	RequestCallback(ChatListAdapter adapter, long msgId, String key) {
		this.controller = adapter;
		this.rowId = msgId;
		this.conversationKey = key;
	}

	@Override
	public void onSuccess(Object response) {
		// The row URI is built from the message id given at construction, so each instance updates
		// exactly one message.
		Uri msgUri = ContentUris.withAppendedId(MsgColumns.CONTENT_URI, rowId);
		ImDataUtils.updateMessageAndConversation(controller.context, msgUri, null, 0L,
				2, FileTransfer.Status.complete, "", "");
		((ChattingActivity) controller.context).refreshConversation(conversationKey);
	}

	@Override
	public void onFailure(Object response, int errorCode) {
		// As on success, the context must be a ChattingActivity for the refresh cast that follows.
		Uri msgUri = ContentUris.withAppendedId(MsgColumns.CONTENT_URI, rowId);
		ImDataUtils.updateMessageAndConversation(controller.context, msgUri, null, 0L,
				3, FileTransfer.Status.error, "", "");
		((ChattingActivity) controller.context).refreshConversation(conversationKey);
	}

}
