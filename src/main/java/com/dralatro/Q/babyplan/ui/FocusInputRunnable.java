/*
 * Focuses the account field first, then asks Navigator to show the soft keyboard for it.
 */
package com.dralatro.Q.babyplan.ui;

import com.dralatro.Q.babyplan.dialogs.Navigator;

class FocusInputRunnable implements Runnable {
	
	final SearchBabyAccount activity;
	

	FocusInputRunnable(SearchBabyAccount activity) {
	this.activity = activity;
}


	@Override
	public void run() {
		activity.accountEdit.requestFocus();
		Navigator.showSoftInput2(activity.accountEdit, activity);
	}

}
