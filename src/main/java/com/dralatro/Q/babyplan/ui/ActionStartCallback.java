/*
 * Turns each NetCallback outcome into a Message on ActionStartScene's handler3, so that Handler
 * does the work: success sends code 2021 with the payload, failure sends 2022 with the payload's
 * text and the error code in arg1, and an invalid token sends 2008.
 */
package com.dralatro.Q.babyplan.ui;

import android.os.Message;

import com.dralatro.Q.api.NetCallback;

class ActionStartCallback extends NetCallback {

	final ActionStartScene activity;
	
	ActionStartCallback(ActionStartScene activity) {
		this.activity = activity;
	}
	
	@Override
	public void onSuccess(Object payload) {
		Message msg = new Message();
		msg.what = 2021;
		msg.obj = payload;
		activity.handler3.sendMessage(msg);
	}

	@Override
	public void onFailure(Object payload, int code) {
		Message msg = new Message();
		msg.what = 2022;
		msg.obj = payload.toString();
		msg.arg1 = code;
		activity.handler3.sendMessage(msg);
	}

	@Override
	public void onTokenInvalid(Object payload) {
		Message msg = new Message();
		// An invalid token carries no payload; only the 2008 code is sent.
		msg.what = 2008;
		activity.handler3.sendMessage(msg);
	}
}
