/*
 * Handles a tap on a voice message by queuing a ChatAudioPlayTask, holding the tapped view, on the
 * service's handler instead of playing inside the click callback.
 */
package com.dralatro.Q.babyplan.ui;

import android.view.View;

class ChatAsyncClickListener implements View.OnClickListener {

	final ChattingActivity activity;
	
	ChatAsyncClickListener(ChattingActivity activity){
		this.activity = activity;
	}
	
	@Override
	public void onClick(final View view) {
		activity.app.getService().getServiceHandler().enqueue(new ChatAudioPlayTask(this, view));
	}
}
