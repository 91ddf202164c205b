/*
 * Reports a clip download for one row to the adapter's dialog handler. Success scans the saved
 * file, then sends 1010 with the row index in arg1. Failure sends 1011 with the same index, and
 * the error code is not passed on.
 */
package com.dralatro.Q.babyplan.adapter;

import android.os.Message;

import com.dralatro.Q.api.NetCallback;
import com.dralatro.Q.babyplan.MyApplication;

class SoundDownloadCallback extends NetCallback {
	final ShowAdapter adapter;
	private final String key;
	private final int position;

	SoundDownloadCallback(ShowAdapter adapter, String key, int position) {
		this.adapter = adapter;
		this.key=key;
		this.position=position;
	}

	@Override
	public void onSuccess(Object obj) {
		Message msg = new Message();
		msg.what = 1010;
		MyApplication.scanFileIfExists(adapter.context, key);
		msg.arg1 =position;
		adapter.dialogHandler.sendMessage(msg);
		
	}
	
	@Override
	public void onFailure(Object obj,int errcode) {
		Message msg = new Message();
		msg.what = 1011;
		msg.arg1 = position;
		adapter.dialogHandler.sendMessage(msg);
		
	}
	
}
