/*
 * Consumes the back key, KeyEvent code 4, only while the window's softInputMode is exactly 4.
 * Every other key, and back in any other mode, falls through to default handling.
 */
package com.dralatro.Q.babyplan.ui;

import android.view.KeyEvent;
import android.view.View;

class ChattingKeyListener implements View.OnKeyListener {
	
	final ChattingActivity activity;
	
	ChattingKeyListener(ChattingActivity activity){
		this.activity = activity;
	}
	
	public boolean onKey(View view, int keyCode, KeyEvent event){
		return keyCode == 4 && this.activity.windowParams.softInputMode == 4;
	}
}
