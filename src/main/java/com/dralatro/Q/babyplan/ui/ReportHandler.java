/*
 * Dispatches UI-thread messages for the report screen. Save results become toasts, and other codes
 * call saveImage, share or showWarnDialog, or delete the report and close the scene. Messages that
 * arrive while the scene is finishing are dropped.
 */
package com.dralatro.Q.babyplan.ui;

import android.os.Handler;
import android.os.Message;

import com.dralatro.Q.babyplan.R;
import com.dralatro.Q.babyplan.provider.ImDataUtils;
import com.dralatro.Q.babyplan.util.ToastUtils;

import java.util.Map;

class ReportHandler extends Handler {

    final ReportScene scene;

    ReportHandler(ReportScene scene) {
        this.scene = scene;
    }

    @Override
    public void handleMessage(Message msg) {
        if (scene.isFinishing()) {
            return;
        }
        // 1026: saving the picture finished, arg1 holds the result
        if(msg.what == 1026){
            // arg1 1020 maps to save_pic_suc, 1022 and 1007 map to save_pic_fail, and 1021 maps to
            // pic_exist; any other value shows nothing.
            if(msg.arg1 == 1020){
                ToastUtils.showToast(scene, scene
                        .getString(R.string.save_pic_suc), 1);
            }else if(msg.arg1 == 1022
                    || msg.arg1 == 1007){
                ToastUtils.showToast(scene, scene
                        .getString(R.string.save_pic_fail), 1);
            }else if(msg.arg1 == 1021){
                ToastUtils.showToast(scene, scene
                        .getString(R.string.pic_exist), 1);
            }
        }else if(msg.what == 103){
            scene.saveImage();
        }else if(msg.what == 102){
            scene.share();
        }else if(msg.what == 101){
            scene.showWarnDialog();
        }else if (msg.what == 201) {
            // The delete broadcast goes out with no extras, before closeWithAnimation runs.
            ImDataUtils.sendBroadcastWithExtras(scene, "com.dralatro.Q.babyplan.ACTION_DELETE_REPORT", (Map) null);
            scene.closeWithAnimation();
        }else if(msg.what == 1032){
            scene.saving = true;
        }
    }
}
