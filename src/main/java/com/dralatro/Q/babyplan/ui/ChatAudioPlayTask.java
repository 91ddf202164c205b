/*
 * Toggles voice playback for a tapped chat message, reusing the activity's shared audioPlayer
 * across taps. The view's JSON tag supplies the message id, the fileExist flag and the file path.
 * Tapping the message already playing, or one whose file is missing, stops playback and posts
 * 4006. Otherwise it marks the sound read, plays the file and posts 4004 with the id as a string.
 */
package com.dralatro.Q.babyplan.ui;

import android.view.View;

import org.json.JSONObject;

import com.dralatro.Q.babyplan.provider.ImDataUtils;

class ChatAudioPlayTask implements Runnable {

	final ChatAsyncClickListener owner;
	
	private final View view;
	
	ChatAudioPlayTask(ChatAsyncClickListener owner, View view) {
		this.owner = owner;
		this.view = view;
	}

	@Override
	public void run() {
		if(owner.activity.audioPlayer == null)
			owner.activity.audioPlayer = new com.dralatro.Q.babyplan.dialogs.AudioPlayer();
		// Any current playback is released first, so a previous clip stops before the tap is
		// handled.
		if(owner.activity.audioPlayer.getPlayer() != null)
			owner.activity.audioPlayer.release();
		try {
			owner.activity.audioPlayer.setCompletionListener(new ChatAudioCompletionListener(this));
			JSONObject tagObject = (JSONObject) view.getTag();
			long msgId = tagObject.optLong("msg_id");
			boolean fileExist = tagObject.optBoolean("fileExist");
			// With no chatAdapter the playing id can't be checked, so the task falls through to
			// playing the file.
			if(owner.activity.chatAdapter != null && (owner.activity.chatAdapter.getPlayingMsgId() == msgId || !fileExist)){
				owner.activity.audioPlayer.release();
				owner.activity.handler5.obtainMessage(4006, 0, 0).sendToTarget();
			}else{
				ImDataUtils.markSoundRead(owner.activity, msgId, "0");
				owner.activity.audioPlayer.play(tagObject.optString("filePath"));
				owner.activity.handler5.obtainMessage(4004, 0, 0, String.valueOf(msgId)).sendToTarget();
			}
        } catch (Exception e) {
        	e.printStackTrace();
        }
	}
}
