/*
 * Prepares and sends an image chat message off the main thread. It compresses the picked image
 * into a new file in the message directory, points the message's database rows at that copy,
 * deletes the source, and hands the copy to ChattingActivity.sendMediaMessage. If compression
 * returns no path, the rows are marked with an error status and the conversation is refreshed.
 */
package com.dralatro.Q.babyplan.ui;

import android.net.Uri;
import android.util.Log;

import com.dralatro.Q.babyplan.MyApplication;
import com.dralatro.Q.babyplan.model.MessageType;
import com.dralatro.Q.babyplan.provider.ImDataUtils;
import com.dralatro.Q.babyplan.util.BitmapUtils;
import com.dralatro.Q.babyplan.util.CommonUtils;
import com.dralatro.Q.babyplan.util.FileUtils;

import org.jivesoftware.smackx.filetransfer.FileTransfer;

class ImageSendThread extends Thread {
    final ChattingActivity activity;
    private String imagePath;
    private String nickName, jid;
    // 保存本地后数据库表对应的URI
    private Uri uri, thumbUri;
    /**
     * ids is only passed through to sendMediaMessage.
     */
    private int[] ids;

    public ImageSendThread(ChattingActivity chattingActivity, String imagePath,
                           String nickName, String jid, Uri uri, Uri thumbUri, int[] ids) {
        this.activity = chattingActivity;
        this.imagePath = imagePath;
        this.nickName = nickName;
        this.jid = jid;
        this.uri = uri;
        this.thumbUri = thumbUri;
        this.ids = ids;
    }

    public void run() {

        // 缩放图片并保存
        int dot = imagePath.lastIndexOf('.');
        String filename = dot >= 0 ? imagePath.substring(dot) : "";
        // The extension is taken from the last '.', or left empty if there is none. For "/x/a.jpg"
        // the copy is named "SIP<millis>.jpg".
        String savePath = MyApplication.getMsgDir() + "SIP"
                + System.currentTimeMillis() + filename;
        String result = BitmapUtils.compressImage(activity, imagePath, savePath);
        if (!CommonUtils.isNullOrText(result)) {

            // The rows are switched to savePath before the source image is deleted and before the
            // message is sent.
            ImDataUtils.updateMessageAndConversation(activity, uri, thumbUri, 0,
                    1, null, null, savePath);
            FileUtils.deleteFile(activity, imagePath, true);

            activity.sendMediaMessage(activity, savePath,
                    MessageType.IMAGE.toString(), uri, thumbUri, nickName, jid,
                    MessageType.IMAGE, 0, ids);
            // refreshConversation runs in both outcomes, after the rows have been updated.
            activity.refreshConversation(jid);

        } else {
            // Failure stores 3, FileTransfer.Status.error and empty strings in place of the saved
            // path.
            ImDataUtils.updateMessageAndConversation(activity, uri, thumbUri, 0,
                    3, FileTransfer.Status.error, "", "");
            activity.refreshConversation(jid);
            Log.e(ChattingActivity.LOG_TAG, "------scale fail");
        }

    }

}
