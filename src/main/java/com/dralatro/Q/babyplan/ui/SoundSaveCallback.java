/*
 * Reports a sound save as message 1025, with arg1 1004 when a non-empty file came back and 1006
 * otherwise; SoundDetailHandler turns these into toasts.
 */
package com.dralatro.Q.babyplan.ui;

import android.os.Message;

import com.dralatro.Q.api.NetCallback;

import java.io.File;

class SoundSaveCallback extends NetCallback {
	
	final SoundDetail activity;

	SoundSaveCallback(SoundDetail activity) {
		this.activity = activity;
	}

	@Override
	public void onSuccess(Object obj) {
		File file = (File) obj;
		Message msg = new Message();
		// A null or zero-length file counts as a failed save.
		if (null != file && file.length() != 0L) {
			msg.what = 1025;// 保存音频结果
			msg.arg1 = 1004;
		} else {
			msg.what = 1025;// 保存音频结果
			msg.arg1 = 1006;
		}
		activity.handler.sendMessage(msg);
	}

	@Override
	public void onFailure(Object obj, int arg1) {
		Message msg = new Message();
		msg.what = 1025; // 保存音频结果
		msg.arg1 = 1006;
		activity.handler.sendMessage(msg);
	}

}
