/*
 * An ActionCallback whose onAction makes AddFriendsListScene leave by calling its exit method.
 */
package com.dralatro.Q.babyplan.ui;

import com.dralatro.Q.babyplan.widget.ActionCallback;

class AddFriendsRefreshListener implements ActionCallback {

	final AddFriendsListScene activity;

	AddFriendsRefreshListener(AddFriendsListScene activity) {
		this.activity = activity;
	}
	
	@Override
	public void onAction() {
		activity.exit();
	}
}
