/*
 * A progress listener for the image viewer. It keeps the viewer it was given, but its callback
 * reads neither the viewer nor its arguments.
 */
package com.dralatro.Q.babyplan.ui;

import android.view.View;

/**
 * Progress updates are accepted and ignored.
 */
class ImageProgressListener implements com.nostra13.universalimageloader.core.listener.ImageLoadingProgressListener {
    final ChattingImageActivity activity;

    ImageProgressListener(ChattingImageActivity chattingimageactivity) {
        activity = chattingimageactivity;
    }

    @Override
    public void onProgressUpdate(String string, View view, int i, int j) {
    }

}
