/*
 * Drives the chat image viewer on the handler's thread. It reveals the photo once
 * ImageLoadListener has stored a bitmap, then attaches the long-press and tap listeners. It turns
 * the result codes sent by ImageSaveThread into toasts and a saveState value.
 */
package com.dralatro.Q.babyplan.ui;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.dralatro.Q.babyplan.R;
import com.dralatro.Q.babyplan.util.ToastUtils;

/**
 * Main-thread handler for the image viewer. 1027 shows the loaded bitmap, 1026 reports a save
 * result in arg1, and 103 is the save choice from the option dialog.
 */
class ChatImageHandler extends Handler {
    final ChattingImageActivity activity;

    ChatImageHandler(ChattingImageActivity chattingImageActivity) {
        activity = chattingImageActivity;
    }

    public void handleMessage(Message message) {
        // Messages that arrive after the activity has started finishing are dropped, so no view or
        // toast is touched on a closing screen.
        if (activity.isFinishing()) {
            return;
        }
        if (message.what == 1027) {// 显示图片
            if (activity.bitmap != null) {
                activity.clickView.setVisibility(View.GONE);
                activity.photoView.setImageBitmap(activity.bitmap);
                activity.photoView.setVisibility(View.VISIBLE);
                activity.progressLayout.setVisibility(View.GONE);

                // The listeners are attached only here, so long-press saving and tap-to-close work
                // only after a bitmap has been shown.
                activity.photoView
                        .setOnLongClickListener(new ImageLongClickListener(this));
                activity.photoView.setOnViewTapListener(new ImageTapListener(this));
            }

        } else if (message.what == 1026) {// 保存图片
            // The save progress dialog is dismissed and cleared before any toast, whatever the
            // result code.
            if (activity.saveDialog != null) {
                activity.saveDialog.dismiss();
                activity.saveDialog = null;
            }

            if (message.arg1 == 1020) {// 保存成功
                // saveState becomes 2 on success and 3 when the file already exists; the failure
                // codes 1022 and 1007 leave it unchanged.
                activity.saveState = 2;
                ToastUtils.showToast(
                        activity,
                        activity.getString(R.string.save_pic_suc),
                        1);
            } else if ((message.arg1 == 1022)
                    || (message.arg1 == 1007)) {// 保存失败
                ToastUtils.showToast(
                        activity,
                        activity.getString(R.string.save_pic_fail),
                        1);

            } else if (message.arg1 == 1021) {// 已存在
                activity.saveState = 3;
                ToastUtils.showToast(
                        activity,
                        activity.getString(R.string.pic_exist),
                        1);
            }
        } else if (message.what == 102) {
        } else if (message.what == 103) {// 保存
            activity.saveImage(message.arg1);
        }
    }
}
