/*
 * A tap on the photo view closes the image activity; ChatImageHandler registers this listener once
 * the image shows.
 */
package com.dralatro.Q.babyplan.ui;

import android.view.View;

class ImageTapListener implements com.dralatro.photoview.h {
    final ChatImageHandler handler;

    ImageTapListener(ChatImageHandler chatimagehandler) {
        handler = chatimagehandler;
    }

    @Override
    public void a(View view, float x, float y) {
        handler.activity.close();
    }

}
