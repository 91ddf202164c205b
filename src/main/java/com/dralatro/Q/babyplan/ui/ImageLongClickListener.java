/*
 * On a long press of the photo, calls showSaveResult(0) only when a bitmap is present. It returns
 * true either way, consuming the press.
 */
package com.dralatro.Q.babyplan.ui;

import android.view.View;

class ImageLongClickListener implements View.OnLongClickListener {
    final ChatImageHandler handler;

    ImageLongClickListener(ChatImageHandler chatimagehandler) {
        handler = chatimagehandler;
    }

    @Override
    public boolean onLongClick(View v) {
        if (handler.activity.bitmap != null) {
            handler.activity.showSaveResult(0);
        }
        return true;
    }

}
