/*
 * Carries out the delete that the adapter's confirmation dialog asks for, choosing what to clear
 * from the stored tab kind: all new-friend, regard or join-room records for the account, or one
 * sender's chat records. On success it broadcasts a conversation refresh, and on failure it shows
 * a toast. Confirm, cancel and close all dismiss the dialog and clear the adapter's reference to
 * it.
 */
package com.dralatro.Q.babyplan.adapter;

import com.dralatro.Q.babyplan.R;
import com.dralatro.Q.babyplan.db.UserAccount;
import com.dralatro.Q.babyplan.listener.NoOpCallback;
import com.dralatro.Q.babyplan.provider.BabyPlanTab;
import com.dralatro.Q.babyplan.provider.ImDataUtils;
import com.dralatro.Q.babyplan.util.ToastUtils;

class DeleteConversationCallback extends NoOpCallback {

	final ConversationAdapter adapter;
	private final int conversationType;
	private final String conversationId;

	DeleteConversationCallback(ConversationAdapter conversationAdapter,
			int type, String id) {
		this.adapter = conversationAdapter;
		this.conversationType = type;
		this.conversationId = id;
	}

	@Override
	public void onConfirm() {
		boolean success = true;
		// Every delete below is scoped by the current account's key.
		String accountName = UserAccount.getInstance(adapter.context).getScopedKey();
		if (this.conversationType == BabyPlanTab.NEW_FRIENDS.getCode()) {
			try {
				ImDataUtils.clearNewFriendRecords(adapter.context, accountName);
			} catch (Exception e) {
				success = false;
				e.printStackTrace();
			}
		} else if (this.conversationType == BabyPlanTab.CHAT_RECORD.getCode()) {
			try {
				// This is the only branch that uses the conversation id; the others clear their
				// whole category.
				ImDataUtils.deleteConversationsForSender(adapter.context, accountName, this.conversationId, BabyPlanTab.CHAT_RECORD);
			} catch (Exception e) {
				success = false;
				e.printStackTrace();
			}
		} else if (this.conversationType == BabyPlanTab.REGARD_BABY.getCode()) {
			try {
				ImDataUtils.clearRegardRecords(adapter.context, accountName);
			} catch (Exception e) {
				success = false;
				e.printStackTrace();
			}
		} else if (this.conversationType == BabyPlanTab.JOIN_ROOM.getCode()) {
			try {
				ImDataUtils.clearJoinRoomRecords(adapter.context, accountName);
			} catch (Exception e) {
				success = false;
				e.printStackTrace();
			}
		}

		// A type matching no branch leaves success true, so it still broadcasts a refresh without
		// deleting anything.
		if (success) {
			ImDataUtils.sendBroadcastWithExtras(adapter.context, "com.dralatro.Q.babyplan.ACTION_REFRESH_CONVERSATION", null);
		} else {
			ToastUtils.showToast(adapter.context, R.string.delete_listmsg_fail, 1);
		}
		// Nulling the field after dismissing lets the adapter build a new dialog next time and
		// keeps a later callback from dismissing twice.
		if (adapter.deleteDialog != null) {
			adapter.deleteDialog.dismiss();
			adapter.deleteDialog = null;
		}
	}

	@Override
	public void onCancel() {
		if (adapter.deleteDialog != null) {
			adapter.deleteDialog.dismiss();
			adapter.deleteDialog = null;
		}
	}

	@Override
	public void onClose() {
		if (adapter.deleteDialog != null) {
			adapter.deleteDialog.dismiss();
			adapter.deleteDialog = null;
		}
	}
}
