/*
 * Handles messages by their what code. PLATFORM_SINA enables the overlay and shows the decoded
 * sharePicture in thumbView and imageView. PLATFORM_TENCENT disables the overlay, and
 * PLATFORM_OTHER finishes the activity.
 */
package com.dralatro.Q.platformshare;

import android.os.Handler;
import android.os.Message;
import android.view.View;

class ShareSceneHandler extends Handler{
    final ShareSceneActivity activity;

    ShareSceneHandler(ShareSceneActivity shareSceneActivity){
        activity = shareSceneActivity;
    }
    @Override
    public void handleMessage(Message msg) {
        if (msg.what == activity.PLATFORM_SINA) {
            activity.canShowOverlay = true;
            activity.thumbView.setImageBitmap(activity.sharePicture);
            activity.imageView.setImageBitmap(activity.sharePicture);
            activity.thumbView.setVisibility(View.VISIBLE);
        } else if (msg.what == activity.PLATFORM_TENCENT) {
            activity.canShowOverlay = false;
        } else if (msg.what == activity.PLATFORM_OTHER){
            activity.finish();
        }
    }
}
