/*
 * When playback ends, stops the progress timer, unchecks the play toggle, returns the seek bar and
 * time text to 0, and clears isPlaying.
 */
package com.dralatro.Q.babyplan.ui;

import android.media.MediaPlayer;

class PlaybackCompletionListener implements MediaPlayer.OnCompletionListener {
	
	final SoundDetail activity;

	PlaybackCompletionListener(SoundDetail activity) {
		this.activity = activity;
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		activity.stopProgressTimer();
		activity.hornPlay.setChecked(false);
		activity.soundSeekBar.setProgress(0);
		activity.updateTimeCount(0);
		activity.isPlaying = false;
	}
}
