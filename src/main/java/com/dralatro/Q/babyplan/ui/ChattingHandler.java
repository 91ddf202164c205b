/*
 * Applies chat-list updates to ChattingActivity from messages posted to its handler. Code 2035
 * builds a fresh ChatListAdapter over the Cursor in obj and wires its click listeners. Codes 2036,
 * 2038 and 2040 swap a new Cursor into the existing adapter, and like 2035 they store arg1 in
 * loadId. Codes 2039, 2041, 4004 and 4006 only refresh the adapter or its playing id. Codes 38 and
 * 39 show confirmation dialogs.
 */
package com.dralatro.Q.babyplan.ui;

import android.database.Cursor;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.dralatro.Q.babyplan.adapter.ChatListAdapter;
import com.dralatro.Q.babyplan.dialogs.ConfirmDialog2;
import com.dralatro.Q.babyplan.R;

class ChattingHandler extends Handler {
	
	final ChattingActivity activity;
	
	ChattingHandler(ChattingActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		// Once the activity is finishing, no view is touched, but a Cursor carried in obj is still
		// closed so that it is not left open.
		if (!activity.isFinishing()) {
			if (msg.what == 2035) {
				Log.i(ChattingActivity.LOG_TAG, "-----------load record suc, show list");
				activity.loadId = msg.arg1;
				// The old adapter's cursor is closed and the list is detached before the
				// replacement is built, so only the new cursor stays open.
				if (activity.chatAdapter != null && activity.chatAdapter.getCursor() != null) {
					activity.listView.setAdapter(null);
					activity.chatAdapter.getCursor().close();
					activity.chatAdapter = null;
				}
				activity.chatAdapter = new ChatListAdapter(activity, activity.app,
						(Cursor) msg.obj, activity.myUsername, activity.jid, activity.handler5);
				activity.listView.setAdapter(activity.chatAdapter);
				activity.chatAdapter.setAudioClickListener(new ChatAsyncClickListener(activity));
				activity.chatAdapter.setImageClickListener(new FileMessageClickListener(activity));
				activity.chatAdapter.setItemClickListener(new ChatItemClickListener(activity));
				activity.chatAdapter.setResendClickListener(new ChatResendClickListener(activity));
				activity.chatAdapter.setRetryClickListener(new ChatStatusClickListener(activity));
				activity.chatAdapter.setGroup(false);
				// Scrolls to the last row; with an empty cursor getCount() is 0, so the selection
				// passed is -1.
				activity.listView.setSelection(activity.chatAdapter.getCount() - 1);
			} else if (msg.what == 2036) {
				activity.loadId = msg.arg1;
				// There is no null check here: this case relies on a 2035 message having built
				// chatAdapter first, as do 2038 and 2040.
				activity.chatAdapter.getCursor().close();
				activity.chatAdapter.changeCursor((Cursor) msg.obj);
				activity.chatAdapter.notifyDataSetChanged();
				// Unlike 2038 and 2040, this case scrolls to the first row and ends messageList's
				// refresh.
				activity.listView.setSelection(0);
				activity.messageList.onRefreshComplete();
			} else if (msg.what == 2041) {
				if (activity.chatAdapter != null) {
					activity.chatAdapter.notifyDataSetChanged();
				}
			} else if (msg.what == 2038) {
				activity.loadId = msg.arg1;
				activity.chatAdapter.getCursor().close();
				activity.chatAdapter.changeCursor((Cursor) msg.obj);
				activity.chatAdapter.notifyDataSetChanged();
				activity.listView.setSelection(activity.chatAdapter.getCount() - 1);
			} else if (msg.what == 2039) {
				if (activity.chatAdapter != null) {
					activity.chatAdapter.notifyDataSetChanged();
				}
			} else if (msg.what == 2040) {
				activity.loadId = msg.arg1;
				activity.chatAdapter.getCursor().close();
				activity.chatAdapter.changeCursor((Cursor) msg.obj);
				activity.chatAdapter.notifyDataSetChanged();
				activity.listView.setSelection(activity.chatAdapter.getCount() - 1);
			} else if (msg.what == 4004) {
				if (activity.chatAdapter != null) {
					// obj holds the message id as a String; a non-numeric value throws
					// NumberFormatException here.
					activity.chatAdapter.setPlayingMsgId(Long.valueOf((String) msg.obj).longValue());
					activity.chatAdapter.notifyDataSetChanged();
				}
			} else if (msg.what == 4006) {
				if (activity.chatAdapter != null) {
					activity.chatAdapter.setPlayingMsgId(-1L);
					activity.chatAdapter.notifyDataSetChanged();
				}
			} else if (msg.what == 38) {
				// Touching outside cannot dismiss the dialog; confirming runs exitChat through
				// ChattingDialogListener.
				ConfirmDialog2 dialog = new ConfirmDialog2(activity,
						R.layout.dialog_tips, R.style.mdialog, activity.getString(R.string.isnot_roster_exit_chat),
						activity.getString(R.string.dialog_tips_title), 0, new ChattingDialogListener(this));
						dialog.setCanceledOnTouchOutside(false);
						dialog.show();
			} else if (msg.what == 39) {
				// Same dialog with a different message; the reply goes to ChattingRefreshCallback.
				ConfirmDialog2 dialog = new ConfirmDialog2(activity,
						R.layout.dialog_tips, R.style.mdialog, activity.getString(R.string.isnot_inroom_exit_chat),
						activity.getString(R.string.dialog_tips_title), 0, new ChattingRefreshCallback(this));
						dialog.setCanceledOnTouchOutside(false);
						dialog.show();
			}
		} else if (msg.obj instanceof Cursor) {
			((Cursor) msg.obj).close();
		}
	}
}
