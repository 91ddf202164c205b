/*
 * Image loading listener that, when a load completes, stores the image URI passed by the loader as
 * the target view's tag and ignores start, failure and cancel.
 */
package com.dralatro.Q.babyplan.adapter;

import android.graphics.Bitmap;
import android.view.View;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

class TagImageListener implements ImageLoadingListener {

	final ChatListAdapter controller;

	TagImageListener(ChatListAdapter chatListAdapter) {
		this.controller = chatListAdapter;
	}

	@Override
	public void onLoadingStarted(String tag, View view) {

	}

	@Override
	public void onLoadingComplete(String tag, View view, Bitmap view_msg) {
		// A failed or cancelled load leaves any earlier tag unchanged, so the tag holds the last
		// URI that completed on this view.
		view.setTag(tag);
	}

	@Override
	public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
	}

	@Override
	public void onLoadingCancelled(String imageUri, View view) {
	}

}
