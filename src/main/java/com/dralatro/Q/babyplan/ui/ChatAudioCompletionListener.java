/*
 * Fires when the media player finishes a clip and posts code 4006 to the chat activity's handler5.
 * ChatAudioPlayTask posts the same code when it stops playback itself.
 */
package com.dralatro.Q.babyplan.ui;

import android.media.MediaPlayer;

class ChatAudioCompletionListener implements MediaPlayer.OnCompletionListener {

	final ChatAudioPlayTask task;
	
	ChatAudioCompletionListener(ChatAudioPlayTask task) {
		this.task = task;
	}
	
	public void onCompletion(MediaPlayer player){
		this.task.owner.activity.handler5.obtainMessage(4006, 0, 0).sendToTarget();
	}
}
