/*
 * Reloads the friend list, looks for an entry whose title equals searchAccount, and reports 1003
 * (found) or 1004 (not found) to the activity's handler.
 */
package com.dralatro.Q.babyplan.ui;

import com.dralatro.Q.babyplan.model.PlanStatus;
import com.dralatro.Q.babyplan.util.CommonUtils;

class FindFriendInListTask implements Runnable {

	final SearchAndAddFriends activity;
	
	FindFriendInListTask(SearchAndAddFriends activity) {
	this.activity = activity;
}

	@Override
	public void run() {
		activity.loadFriends();
		boolean exsit = false;
		for (int i = 0; i < activity.friendList.size(); i++) {
			String account = ((PlanStatus) activity.friendList.get(i)).getTitle();
			// Titles for which isNullOrText holds are skipped. The first match fills spareText and
			// spareRoom and stops the loop.
			if (!CommonUtils.isNullOrText(account)
					&& account.equals(activity.searchAccount)) {
				exsit = true;
				activity.spareText = ((PlanStatus) activity.friendList.get(i)).getAvatar();
				activity.spareRoom = ((PlanStatus) activity.friendList.get(i)).getIcon();
				break;
			}
		}
		if (exsit) {
			activity.handler.sendEmptyMessage(1003);
		} else {
			activity.handler.sendEmptyMessage(1004);
		}

	}

}
