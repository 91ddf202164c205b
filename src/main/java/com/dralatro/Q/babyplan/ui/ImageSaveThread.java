/*
 * Saves the viewed bitmap on a background thread into the download directory. It reports
 * BitmapUtils' result code to ChatImageHandler as message 1026 with the code in arg1.
 */
package com.dralatro.Q.babyplan.ui;

import android.os.Message;

import com.dralatro.Q.babyplan.MyApplication;
import com.dralatro.Q.babyplan.util.BitmapUtils;
import com.dralatro.Q.babyplan.util.CommonUtils;

class ImageSaveThread extends Thread {
    final ChattingImageActivity activity;

    public ImageSaveThread(ChattingImageActivity chattingImageActivity) {
        activity = chattingImageActivity;
    }

    public void run() {
        int i = BitmapUtils.saveBitmap(
                activity,
                activity.bitmap,
                MyApplication.getDownloadDir(),
                (new StringBuilder())
                        .append(CommonUtils.md5(activity.filePath)).append(".png")
                        .toString(), true);
        Message message = new Message();
        message.what = 1026;
        message.arg1 = i;
        activity.handler.sendMessage(message);
    }

}
