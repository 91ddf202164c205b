/*
 * Adapts the widget's action callback so that triggering the action closes the chat through
 * exitChat.
 */
package com.dralatro.Q.babyplan.ui;

import com.dralatro.Q.babyplan.widget.ActionCallback;

class ChatInputListener implements ActionCallback {
	final ChattingActivity activity;

	ChatInputListener(ChattingActivity activity) {
		this.activity = activity;
	}

	public void onAction() {
		this.activity.exitChat();
	}
}
