/*
 * Action callback that closes the SearchBabyAccount screen through its exitActivity method
 * whenever the action fires.
 */
package com.dralatro.Q.babyplan.ui;

import com.dralatro.Q.babyplan.widget.ActionCallback;

class SearchBabyAccountRetryListener implements ActionCallback {

	final SearchBabyAccount activity;

	SearchBabyAccountRetryListener(SearchBabyAccount activity) {
		this.activity = activity;
	}

	@Override
	public void onAction() {
		activity.exitActivity();
	}

}
