/*
 * On every touch it sets recording, stops audio playback and forwards the event to the activity's
 * onTouchEvent. It then returns false, so the view still handles the touch.
 */
package com.dralatro.Q.babyplan.ui;

import android.view.MotionEvent;
import android.view.View;

class ChattingTouchListener implements View.OnTouchListener {
	
	final ChattingActivity activity;
	
	ChattingTouchListener(ChattingActivity activity){
		this.activity = activity;
	}
	
	public boolean onTouch(View view, MotionEvent event){
		activity.recording = true;
		activity.stopAudioPlayback();
		activity.onTouchEvent(event);
		return false;
	}
}
