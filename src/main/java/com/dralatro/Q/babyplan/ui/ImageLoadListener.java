/*
 * Receives image loader events for ChattingImageActivity. On completion it stores the bitmap and
 * asks the handler to display it with message 1027. For an incoming message with an id other than
 * -1, it also marks the file status complete. Start, failure and cancel events are ignored.
 */
package com.dralatro.Q.babyplan.ui;

import android.graphics.Bitmap;
import android.os.Message;
import android.view.View;

import com.dralatro.Q.babyplan.provider.ImDataUtils;

import org.jivesoftware.smackx.filetransfer.FileTransfer;

class ImageLoadListener implements com.nostra13.universalimageloader.core.listener.ImageLoadingListener {// 加载图片的的回调
    final ChattingImageActivity activity;

    ImageLoadListener(ChattingImageActivity chattingimageactivity) {
        activity = chattingimageactivity;
    }

    @Override
    public void onLoadingStarted(String string, View view) {

    }

    @Override
    public void onLoadingComplete(String string, View view, Bitmap bitmap) {
        // bitmap is set before the message is sent because ChatImageHandler reads activity.bitmap
        // and shows nothing while it is null.
        activity.bitmap = bitmap;
        Message message = new Message();
        message.what = 1027;
        activity.handler.sendMessage(message);
        if (activity.msgId != -1 && activity.isComMessage) {
            ImDataUtils.updateFileStatus(activity, activity.msgId, FileTransfer.Status.complete.toString());
        }
    }

    @Override
    public void onLoadingFailed(String string, View view,
                  com.nostra13.universalimageloader.core.assist.FailReason reason) {
    }

    @Override
    public void onLoadingCancelled(String string, View view) {
    }

}
