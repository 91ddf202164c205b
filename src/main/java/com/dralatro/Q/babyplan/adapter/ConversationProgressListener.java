/*
 * Watches image download progress for one chat message and, once the download finishes, marks the
 * stored message complete and asks the chat screen to reload that conversation.
 */
package com.dralatro.Q.babyplan.adapter;

import android.content.ContentUris;
import android.net.Uri;
import android.view.View;

import com.nostra13.universalimageloader.core.listener.ImageLoadingProgressListener;
import com.dralatro.Q.babyplan.provider.ImDataUtils;
import com.dralatro.Q.babyplan.provider.MsgColumns;
import com.dralatro.Q.babyplan.ui.ChattingActivity;

import org.jivesoftware.smackx.filetransfer.FileTransfer;

class ConversationProgressListener implements ImageLoadingProgressListener {

	final ChatListAdapter controller;
	private final long rowId;
	private final String conversationKey;

	ConversationProgressListener(ChatListAdapter adapter, long msgId, String key) {
		this.controller = adapter;
		this.rowId = msgId;
		this.conversationKey = key;
	}

	@Override
	public void onProgressUpdate(String url, View view, int current, int max) {
		// Only the update where current equals max triggers the write; earlier updates are
		// ignored, and a download that never reaches max never marks the row.
		if (current == max) {
			Uri msgUri = ContentUris.withAppendedId(MsgColumns.CONTENT_URI, rowId);
			// The context must be a ChattingActivity, since the refresh after this casts it.
			ImDataUtils.updateMessageAndConversation(controller.context, msgUri, null,
					0L, 2, FileTransfer.Status.complete, "", "");
			((ChattingActivity) controller.context).refreshConversation(conversationKey);
		}
	}

}
