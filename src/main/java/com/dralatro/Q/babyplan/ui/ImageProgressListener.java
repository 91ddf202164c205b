package com.dralatro.Q.babyplan.ui;

import android.view.View;

/**
 * Progress updates are accepted and ignored.
 */
class ImageProgressListener implements com.d.a.b.f.b {
    final ChattingImageActivity activity;

    ImageProgressListener(ChattingImageActivity chattingimageactivity) {
        activity = chattingimageactivity;
    }

    @Override
    public void a(String string, View view, int i, int j) {
    }

}
