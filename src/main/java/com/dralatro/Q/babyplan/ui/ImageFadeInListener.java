/*
 * Image loader listener that fades a loaded image in over 500 ms, but only the first time its URI
 * is shown in this process. The URI list is static and synchronized, so it is shared by every
 * instance and every callback thread. Loads that return no bitmap are skipped and not recorded.
 */
package com.dralatro.Q.babyplan.ui;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class ImageFadeInListener extends com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener {
	static final List displayedUris = Collections.synchronizedList(new LinkedList());

	public ImageFadeInListener() {
	}

	@Override
	public void onLoadingComplete(String imageUri, View view,
			Bitmap bitmap) {
		if (bitmap == null) {
			return;
		}

		ImageView imageView = (ImageView) view;
		boolean firstDisplay = this.displayedUris.contains(imageUri) ? false : true;
		if (firstDisplay) {
			com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer.animate(imageView, 500);
			this.displayedUris.add(imageUri);
		}
	}
}
