/*
 * Image loading listener that ignores all four events, for loads where the chat list needs no
 * reaction to start, finish, failure or cancel.
 */
package com.dralatro.Q.babyplan.adapter;

import android.graphics.Bitmap;
import android.view.View;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

class NoOpImageListener implements ImageLoadingListener {

	/**
	 * Stored adapter reference; none of the callbacks read it.
	 */
	final ChatListAdapter controller;

	NoOpImageListener(ChatListAdapter adapter) {
		this.controller = adapter;
	}

	@Override
	public void onLoadingStarted(String tag, View view) {

	}

	@Override
	public void onLoadingComplete(String tag, View view, Bitmap view_msg) {

	}

	@Override
	public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

	}

	@Override
	public void onLoadingCancelled(String imageUri, View view) {

	}

}
