/*
 * Confirm callback that dismisses SearchAndAddFriends' loading dialog and nulls the field, so
 * later null checks see it as closed.
 */
package com.dralatro.Q.babyplan.ui;

import com.dralatro.Q.babyplan.listener.NoOpCallback;

class DismissProgressCallback extends NoOpCallback {
	
	final SearchAndAddFriends activity;

	DismissProgressCallback(SearchAndAddFriends activity) {
		this.activity = activity;
	}

	@Override
	public void onConfirm() {
		if (activity.loadingDialog != null) {
			activity.loadingDialog.dismiss();
			activity.loadingDialog = null;
		}
	};
}
