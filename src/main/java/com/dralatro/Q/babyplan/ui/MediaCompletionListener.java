/*
 * When playback completes, releases and nulls ActionStartScene's player, stops and nulls the
 * static hornAnimation if it is set, and resets hornView's background to the item_horn_p4
 * drawable.
 */
package com.dralatro.Q.babyplan.ui;

import android.media.MediaPlayer;

import com.dralatro.Q.babyplan.MyApplication;

class MediaCompletionListener implements MediaPlayer.OnCompletionListener {

	final ActionStartScene activity;
	
	MediaCompletionListener(ActionStartScene activity) {
		this.activity = activity;
	}
	
	@Override
	public void onCompletion(MediaPlayer player) {
		activity.player.release();
		activity.player = null;
		if (ActionStartScene.hornAnimation != null) {
					ActionStartScene.hornAnimation.stop();
					ActionStartScene.hornAnimation = null;
				}
		activity.hornView.setBackgroundResource(MyApplication.getDrawableId(
						activity, "item_horn_p4"));
	}

}
