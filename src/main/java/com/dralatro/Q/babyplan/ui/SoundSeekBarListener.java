/*
 * Lets the user scrub the sound once downloadState is 1010. While dragging, the progress timer is
 * stopped, and the chosen position is kept in unusedState and shown as time. On release the player
 * seeks there, starts with a completion listener, checks the horn toggle, and restarts the timer.
 */
package com.dralatro.Q.babyplan.ui;

import android.widget.SeekBar;

class SoundSeekBarListener implements SeekBar.OnSeekBarChangeListener {

	final SoundDetail activity;
	

	SoundSeekBarListener(SoundDetail activity) {
		this.activity = activity;
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress,
			boolean fromUser) {
		if (fromUser && activity.player != null) {
			if (activity.downloadState == 1010 ) {
				activity.stopProgressTimer();
				activity.unusedState = progress;
				activity.updateTimeCount(activity.unusedState);
			}
		}
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
		activity.pageStarted = true;
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
		if (activity.player != null) {
			if (activity.downloadState == 1010 ) {
				activity.player.seekTo(activity.unusedState);
				activity.player.start();
				activity.player
						.setOnCompletionListener(new PlaybackCompletionListener(activity));
				activity.hornPlay.setChecked(true);
				activity.startProgressTimer();
			}
		}
		// Cleared even when nothing was played, so timer updates resume after any drag.
		activity.pageStarted = false;
	}
}
