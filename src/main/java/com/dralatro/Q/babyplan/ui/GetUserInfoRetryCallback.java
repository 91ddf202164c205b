/*
 * On close, dismisses and clears the loading dialog, then asks BabyApi to cancel requests tagged
 * "getUserInfo"; the other callbacks are inherited.
 */
package com.dralatro.Q.babyplan.ui;

import com.dralatro.Q.api.BabyApi;
import com.dralatro.Q.babyplan.listener.NoOpCallback;

class GetUserInfoRetryCallback extends NoOpCallback {
	
	final SearchAndAddFriends activity;

	GetUserInfoRetryCallback(SearchAndAddFriends activity) {
		this.activity = activity;
	}

	@Override
	public void onClose() {
		if (activity.loadingDialog != null) {
			activity.loadingDialog.dismiss();
			activity.loadingDialog = null;
		}
		BabyApi.getInstance(activity).cancelRequests(
				(Object) "getUserInfo");
	};

}
