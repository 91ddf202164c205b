package com.dralatro.Q.babyplan.ui;

import android.view.View;

import com.dralatro.Q.babyplan.dialogs.Navigator;

/**
 * A tap on a message row closes the soft keyboard.
 */
class ChatItemClickListener implements View.OnClickListener {

	final ChattingActivity activity;

	ChatItemClickListener(ChattingActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		Navigator.hideSoftInput(activity);
	}
}
