/*
 * Dialog callback for ChattingHandler whose confirm closes the chat through the handler's
 * activity. Other callbacks keep the inherited NoOpCallback behaviour.
 */
package com.dralatro.Q.babyplan.ui;

import com.dralatro.Q.babyplan.listener.NoOpCallback;

class ChattingRefreshCallback extends NoOpCallback {

	final ChattingHandler activity;
	
	ChattingRefreshCallback(ChattingHandler activity){
		this.activity = activity;
	}
	
	@Override
    public void onConfirm(){
		activity.activity.exitChat();
	}
}
