package com.dralatro.Q.babyplan.ui;

import android.os.Message;

import com.dralatro.Q.babyplan.provider.ImDataUtils;

import java.util.List;

class AddFriendsLoadTask implements Runnable {
	
	final AddFriendsListScene activity;
	
	AddFriendsLoadTask(AddFriendsListScene activity) {
		this.activity = activity;
	}

	/**
	 * Results go to handler4 as message 1000, with the count in arg1.
	 */
	public void run() {
		if (activity.adapter != null) {
			List data = activity.queryFriends();
			int count = data.size();
			Message msg = new Message();
			msg.what = 1000;
			msg.arg1 = count;
			msg.obj = data;
			activity.handler4.sendMessage(msg);
		}
		// The conversation's unread count is cleared and the broadcast sent even when adapter is
		// null and nothing was loaded.
		ImDataUtils.clearConversationCount(activity, activity.conversationId);
		ImDataUtils.sendBroadcastWithExtras(activity, "com.dralatro.Q.babyplan.ACTION_REFRESH_CONVERSATION", null);
	}

}
