/*
 * Dispatches PicDetail's commands and results on the handler's thread. 101, 102 and 103 open the
 * warn dialog, share and save; 1026 toasts a save result; 201 notifies the registered listener and
 * exits; 1032 sets saving. Nothing runs once the activity is finishing.
 */
package com.dralatro.Q.babyplan.ui;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.dralatro.Q.babyplan.R;
import com.dralatro.Q.babyplan.listener.ListenerRegistry;
import com.dralatro.Q.babyplan.util.ToastUtils;

class PicDetailHandler extends Handler {
    final PicDetail detail;
    PicDetailHandler(PicDetail detail) {
        this.detail = detail;
    }
    @Override
    public void handleMessage(Message msg) {
        // Messages delivered after finishing has begun are dropped, so no toast, dialog or exit
        // runs on a closing screen.
        if (!detail.isFinishing()) {
            if (msg.what == 1026) {
                // arg1 holds the save result: 1020 saved, 1021 already exists, 1022 or 1007
                // failed. Any other code shows nothing.
                if (msg.arg1 == 1020) {
                    ToastUtils.showToast(detail, detail.getString(R.string.save_pic_suc), Toast.LENGTH_LONG);
                } else if (msg.arg1 == 1022 || msg.arg1 == 1007) {
                    ToastUtils.showToast(detail, detail.getString(R.string.save_pic_fail), Toast.LENGTH_LONG);
                } else if (msg.arg1 == 1021) {
                    ToastUtils.showToast(detail, detail.getString(R.string.pic_exist), Toast.LENGTH_LONG);
                }
            } else if (msg.what == 103) {
                detail.savePic();
            } else if (msg.what == 102) {
                detail.sharePic();
            } else if (msg.what == 101) {
                detail.showWarnDialog();
            } else if (msg.what == 201) {
                // 201 reports list, resource and time to the registered listener before the screen
                // exits.
                ListenerRegistry.listener.onEvent(detail.listId, detail.resourceId, msg.what, null, detail.time);
                detail.exitScene();
            } else if (msg.what == 1032) {
                // Only sets the flag; no branch of this handler clears saving.
                detail.saving = true;
            }
        }
    }
}
