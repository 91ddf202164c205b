/*
 * Touch listener that swallows every touch on the view it is attached to.
 */
package com.dralatro.Q.platformshare;

import android.view.MotionEvent;
import android.view.View;

class ConsumeTouchListener implements View.OnTouchListener {
	final PlatformShareActivity activity;

	ConsumeTouchListener(PlatformShareActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onTouch(View view, MotionEvent event) {
		// Returning true marks every event as handled, so the view's own touch handling never
		// runs.
		return true;
	}
	
}
