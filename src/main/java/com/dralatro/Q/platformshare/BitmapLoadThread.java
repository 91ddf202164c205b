/*
 * Decodes the file at activity.picPath off the UI thread into activity.sharePicture. It then posts
 * a message to activity.handler whose what is PLATFORM_SINA if decoding produced a bitmap, and
 * PLATFORM_TENCENT if it returned null.
 */
package com.dralatro.Q.platformshare;

import android.graphics.BitmapFactory;
import android.os.Message;

class BitmapLoadThread extends Thread{
    final ShareSceneActivity activity;

    BitmapLoadThread(ShareSceneActivity shareSceneActivity){
        activity = shareSceneActivity;       
    }
    @Override
    public void run() {
         activity.sharePicture = BitmapFactory.decodeFile(activity.picPath);
        
        int type = -1;
        if (activity.sharePicture != null) {
            type = activity.PLATFORM_SINA;
        } else {
            type = activity.PLATFORM_TENCENT;
        }
        Message msg = new Message();
        msg.what = type;
        activity.handler.sendMessage(msg);
    }
}
