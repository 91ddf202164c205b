/*
 * Handles a tap on a message's status view by queuing a ChatMessageActionTask on the service
 * handler, which reads the view's tag there.
 */
package com.dralatro.Q.babyplan.ui;

import android.view.View;

class ChatStatusClickListener implements View.OnClickListener {

	final ChattingActivity activity;
	
	ChatStatusClickListener(ChattingActivity activity){
		this.activity = activity;
	}
	
	@Override
	public void onClick(final View view) {
		activity.app.getService().getServiceHandler().enqueue(new ChatMessageActionTask(this, view));
	}
}
