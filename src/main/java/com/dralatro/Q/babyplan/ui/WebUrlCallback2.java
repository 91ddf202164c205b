/*
 * Passes the web-URL request outcome to ShowWeb's handler. It sends 2009 with the reply on
 * success, 2010 with the failure object and the failure code in arg2 on failure, and 2008 on an
 * invalid token, logging each before sending.
 */
package com.dralatro.Q.babyplan.ui;

import android.os.Message;
import android.util.Log;

import com.dralatro.Q.api.NetCallback;

class WebUrlCallback2 extends NetCallback {
	
	final ShowWeb activity;

	WebUrlCallback2(ShowWeb activity) {
		this.activity = activity;
	}

	@Override
	public void onSuccess(Object obj) {
		Message msg = new Message();
		msg.what = 2009;
		msg.obj = obj;
		Log.i("lqn-ShowWeb", "------result = "+obj.toString());
		activity.handler.sendMessage(msg);
	}

	@Override
	public void onFailure(Object obj, int arg1) {
		Log.e("lqn-ShowWeb",
				"-----get WebView Url error = " + obj +"----出错原因："+obj.toString()+"---出错代号："+arg1);
		Message msg = new Message();
		msg.obj = obj;
		msg.arg2 = arg1;
		msg.what = 2010;
		activity.handler.sendMessage(msg);
	}

	@Override
	public void onTokenInvalid(Object obj) {
		Log.e("lqn-ShowWeb", "-----------------onTokenInValide");
		Message msg = new Message();
		msg.what = 2008;
		activity.handler.sendMessage(msg);
	}
}
