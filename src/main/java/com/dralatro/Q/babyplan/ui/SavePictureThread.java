/*
 * Saves the picture at one pager position when run as its own thread. It reports to
 * ImagePagerActivity's handler10 as message 1026, with the saveBitmap result code in arg1.
 */
package com.dralatro.Q.babyplan.ui;

import android.os.Message;

import com.dralatro.Q.babyplan.MyApplication;
import com.dralatro.Q.babyplan.util.BitmapUtils;
import com.dralatro.Q.babyplan.util.CommonUtils;

class SavePictureThread extends Thread {
    /**
     * Fixed at construction, so the saved item does not change if the pager moves on before run.
     */
    int position;
    final ImagePagerActivity activity;

    public SavePictureThread(ImagePagerActivity activity, int currentItem) {
        this.activity = activity;
        position = currentItem;
    }

    public void run() {
        String url = (String) activity.imageUrls.get(position);
        // The file name is derived from the image URL, and the picture goes into MyApplication's
        // download directory.
        int result = BitmapUtils.saveBitmap(activity, activity.loadBitmap(this.position), MyApplication.getDownloadDir(), CommonUtils.getImageFileName(url), true);
        Message message = new Message();
        message.what = 1026;
        message.arg1 = result;
        activity.handler10.sendMessage(message);
    }
}
