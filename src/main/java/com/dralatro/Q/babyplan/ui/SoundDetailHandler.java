/*
 * Turns download, save and playback events from SoundDetail's callbacks, timer and buttons into UI
 * actions on the handler's thread, and ignores all of them once the activity is finishing.
 * Download success (1010) prepares playback, failure (1011) toasts and records the state, and 117
 * moves the seek bar to the player position.
 */
package com.dralatro.Q.babyplan.ui;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.dralatro.Q.babyplan.MyApplication;
import com.dralatro.Q.babyplan.R;
import com.dralatro.Q.babyplan.dialogs.Navigator;
import com.dralatro.Q.babyplan.listener.ListenerRegistry;
import com.dralatro.Q.babyplan.util.ToastUtils;

class SoundDetailHandler extends Handler {
	
	final SoundDetail activity;

	SoundDetailHandler(SoundDetail activity) {
	this.activity = activity;
}

	@Override
	public void handleMessage(Message msg) {
		if (!activity.isFinishing()) {
			if (msg.what == 1010) {
				activity.prepareSound();
			} else if (msg.what == 1011) {//下载音频失败
				// arg2 of 7009 goes to login instead of a toast, leaving downloadState unchanged
				// on that path.
				if (msg.arg2 == 7009) {
					MyApplication.backToLogin(activity);
				} else {
					// The failure text is compared with the out-of-space string; any other or null
					// text gets the generic download-failure toast.
					if (null != msg.obj
							&& msg.obj.toString().equals(
									activity.getString(R.string.NoEnoughSpace))) {
						ToastUtils.showToast(activity,
								R.string.NoEnoughSpace, Toast.LENGTH_LONG);
					} else {
						ToastUtils.showToast(activity,
								R.string.down_sound_fail, Toast.LENGTH_LONG);
					}
					activity.downloadState = 1011;
				}
			} else if (msg.what == 1025) {
				if (msg.arg1 == 1004) {// 保存音频成功
					Navigator.showToast(activity,
							activity.getString(R.string.save_sound_suc));
				} else if (msg.arg1 == 1006) {// 保存音频失败
					if (msg.arg2 == 7009) {
						MyApplication.backToLogin(activity);
					} else {
						Navigator
								.showToast(activity, activity.getString(R.string.save_sound_fail));
					}
				} else if (msg.arg1 == 1005) {// 音频文件已存在
					Navigator
							.showToast(activity, activity.getString(R.string.sound_exist));
				}
			} else if (msg.what == 117) {//更新播放条进度
				// pageStarted is true while the user drags the seek bar, so timer ticks don't
				// overwrite the dragged position.
				if (!activity.pageStarted) {
					activity.soundSeekBar.setProgress(activity.player
							.getCurrentPosition());
					activity.updateTimeCount(activity.player
							.getCurrentPosition());
				}
			} else if (msg.what == 104) {
				activity.setAsRingtone();
			} else if (msg.what == 103) {
				activity.checkAndDownload();
			} else if (msg.what == 102) {
				activity.shareSound();
			} else if (msg.what == 101) {
				activity.showWarnDialog();
			} else if (msg.what == 201) {
				ListenerRegistry.listener.onEvent(activity.listId, activity.position, msg.what,null,null);
				activity.closeActivity();
			}
		}
	}
}
