/*
 * Loads the chat history for the current user and jid from the message provider and hands the
 * cursor to handler5 under the caller's code. For code 2036 it loads offset plus 20 rows. For
 * other codes it first reads the conversation's unread count, sizes the load from it and clears
 * that count. The cursor is stored in activity.cursor and passed on without being closed here.
 */
package com.dralatro.Q.babyplan.ui;

import android.database.Cursor;
import android.net.Uri;
import android.os.Message;

import com.dralatro.Q.babyplan.provider.BabyPlanTab;
import com.dralatro.Q.babyplan.provider.ConversationContract;
import com.dralatro.Q.babyplan.provider.ImDataUtils;
import com.dralatro.Q.babyplan.provider.MsgColumns;
import com.dralatro.Q.babyplan.provider.MsgTableProvider;

class LoadMessagesTask implements Runnable {
	
	final ChattingActivity activity;
	private final int what;
	private final int offset;
	
	LoadMessagesTask(ChattingActivity activity, int what, int offset){
		this.activity = activity;
		this.what = what;
		this.offset = offset;
	}
	
	public void run(){
		Cursor cursor = null;
		int count = 20;
		String username = activity.myUsername;
		String jid = activity.jid;
		if (what != 2036) {
			try {
				cursor = activity.getContentResolver().query(
						ConversationContract.contentUri,
						new String[] {"_id", "_newCounts"},
						"_owner like ? AND _from like ? and _msgType=?",
						new String[] { username + "%", jid + "%",
								BabyPlanTab.CHAT_RECORD.toString() },
						null);
				// Only a single matching conversation row is used. None or several leave count at
				// 20 and the unread count uncleared.
				if (cursor != null && cursor.getCount() == 1) {
					cursor.moveToFirst();
					int newMsgCount = cursor.getInt(1);
					// Without an offset the unread count is kept within 20..40
					if (offset <= 0) {
						// For example, 15 unread loads 20 rows, 30 unread loads 30, and 55 unread
						// loads 40.
						if (newMsgCount <= 20)
							count = 20;
						else if (newMsgCount > 20 && newMsgCount <= 40)
							count = newMsgCount;
						else
							count = 40;
					} else
						count = newMsgCount + offset;
					ImDataUtils.clearConversationCount(activity, cursor.getLong(0));
				}
			} catch (Exception e) {
				e.printStackTrace();
				count = 20;
			} finally {
				if (cursor != null)
					cursor.close();
				cursor = null;
			}
		} else
			count = offset + 20;
		Uri uri = MsgColumns.CONTENT_URI
				.buildUpon()
				.appendQueryParameter("limit", String.valueOf(count))
				.build();
		// Matches both directions of the conversation owned by this user by prefix, newest first.
		// The row count travels as the "limit" query parameter.
		cursor = activity.getContentResolver().query(
				uri,
				MsgTableProvider.getDefaultProjection(),
				"(_sender like ? and _receiver like ? and _owner like ?)"
						+ " or (_sender like ? and _receiver like ? and _owner like ?)",
				new String[] { username + "%", jid + "%", username + "%",
						jid + "%", username + "%", username + "%" },
				"_localDate desc");
		activity.cursor = cursor;
		if (activity.cursor != null) {
            Message message = new Message();
            message.arg1 = cursor.getCount();
            message.obj = activity.cursor;
            message.what = what;
            activity.handler5.sendMessage(message);
        } else {
        	// A null cursor sends no message and empties the shown list instead.
        	activity.messageList.clear();
        }
	}
}
