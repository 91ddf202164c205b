/*
 * Forwards the sound download result to SoundDetail's handler, tagging each message's arg1 with
 * the activity's current position. It sends 1010 on success and 1011 on failure, with the
 * failure's text in obj.
 */
package com.dralatro.Q.babyplan.ui;

import android.os.Message;

import com.dralatro.Q.api.NetCallback;

class SoundDownloadCallback extends NetCallback {
	
	final SoundDetail activity;

	SoundDownloadCallback(SoundDetail activity) {
		this.activity = activity;
	}

	@Override
	public void onSuccess(Object obj) {
		Message msg = new Message();
		msg.what = 1010;// 下载成功
		msg.arg1 = activity.position;
		activity.handler.sendMessage(msg);
	}

	@Override
	public void onFailure(Object obj, int arg1) {
		Message msg = new Message();
		msg.what = 1011; // 下载失败
		msg.arg1 = activity.position;
		msg.obj = obj.toString();
		activity.handler.sendMessage(msg);
	}
}
