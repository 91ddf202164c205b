/*
 * Content observer for the chat screen whose onChange does nothing. Its Handler is created on the
 * constructing thread, so that thread needs a Looper.
 */
package com.dralatro.Q.babyplan.ui;

import android.database.ContentObserver;
import android.os.Handler;

class ChatObserver extends ContentObserver {
	
	final ChattingActivity activity;
	
    public ChatObserver(ChattingActivity activity) {
		super(new Handler());
		this.activity = activity;
	}

	public void onChange(boolean selfChange)
      {
    }
}
