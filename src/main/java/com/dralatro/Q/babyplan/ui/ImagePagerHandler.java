/*
 * Shows the outcome of saving a picture and starts preloading, on the handler's thread. Messages
 * that arrive after the activity begins finishing are dropped.
 */
package com.dralatro.Q.babyplan.ui;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.dralatro.Q.babyplan.R;
import com.dralatro.Q.babyplan.util.ToastUtils;

class ImagePagerHandler extends Handler {
    final ImagePagerActivity activity;

    ImagePagerHandler(ImagePagerActivity activity) {
        this.activity = activity;
    }

    public void handleMessage(Message message) {
        if (!activity.isFinishing()) {
            // 1026 carries SavePictureThread's saveBitmap result in arg1. 1020 toasts success,
            // 1022 or 1007 toasts failure, and 1021 says the picture already exists; any other
            // value shows nothing.
            if (message.what == 1026) {
                if (message.arg1 == 1020) {
                    ToastUtils.showToast(activity, activity.getString(R.string.save_pic_suc), Toast.LENGTH_LONG);
                } else if ((message.arg1 == 1022) || (message.arg1 == 1007)) {
                    ToastUtils.showToast(activity, activity.getString(R.string.save_pic_fail), Toast.LENGTH_LONG);
                } else if (message.arg1 == 1021) {
                    ToastUtils.showToast(activity, activity.getString(R.string.pic_exist), Toast.LENGTH_LONG);
                }
            } else if (message.what != 102) {
                if (message.what == 103) {
                    activity.preloadImage(message.arg1);
                }
            }
        }
    }
}
