/*
 * Main-thread dispatcher for the action start scene in which each message's what code selects one
 * reaction. The reactions include binding loaded detail data, showing load-failure views or a
 * dialog, toggling the horn view, toasting the result of a picture save, sharing, confirming and
 * exiting. Messages that arrive after the scene has begun finishing are dropped. All work goes
 * through the scene's fields and methods, so the handler keeps no state of its own.
 */
package com.dralatro.Q.babyplan.ui;

import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.dralatro.Q.babyplan.MyApplication;
import com.dralatro.Q.babyplan.R;
import com.dralatro.Q.babyplan.dialogs.ConfirmDialog;
import com.dralatro.Q.babyplan.listener.ListenerRegistry;
import com.dralatro.Q.babyplan.dialogs.WarnDialog;
import com.dralatro.Q.babyplan.util.ToastUtils;

class ActionStartHandler extends Handler {

    final ActionStartScene scene;

    ActionStartHandler(ActionStartScene scene) {
        this.scene = scene;
    }

    @Override
    public void handleMessage(Message msg) {
        // Dropping late messages keeps views and dialogs from being touched or shown on a closing
        // activity.
        if (scene.isFinishing()) {
            return;
        }
        if (msg.what == 2021) {
            Log.i("dev-ActionStartScene", "GET_ACTIONDETAIL_SUC-----------suc");
            scene.bindActionInfo(msg.obj);
        } else if (msg.what == 2022) {
            Log.e("dev-ActionStartScene", "GET_ACTIONDETAIL_FAIL-----------error----msg.arg1 = " + msg.arg1);
            // Both progress bars are hidden on any failure, before the code decides which error to
            // show.
            scene.findViewById(R.id.load_progressbar0).setVisibility(View.GONE);
            scene.findViewById(R.id.load_progressbar1).setVisibility(View.GONE);
            // arg1 7004 shows a confirm dialog wired to scene.handler3 with code 27 and the tip
            // count, instead of the error picture; loadFailed is left unchanged on that path.
            if (msg.arg1 == 7004) {
                new ConfirmDialog(scene, R.layout.dialog_warn, R.style.mdialog, scene.handler3, 27, scene.tipCount).show();
            } else {
                scene.findViewById(R.id.load_error_pic).setVisibility(View.VISIBLE);
                // loadFailed is set only on this non-7004 failure path.
                scene.loadFailed = true;
            }
        } else if (msg.what == 2008) {
            MyApplication.backToLogin(scene);
        } else if (msg.what == 1010) {
            scene.enableHorn();
        } else if (msg.what == 1011) {
            scene.hornView.setEnabled(false);
            scene.hornView.setVisibility(View.INVISIBLE);
        } else if (msg.what == 1026) {
            // result of saving a picture
            if (msg.arg1 == 1004) {
                // arg1 picks the toast, and codes outside 1004 to 1007 show nothing.
                ToastUtils.showToast(scene, scene.getString(R.string.save_pic_suc), Toast.LENGTH_LONG);
            } else if (msg.arg1 == 1006 || msg.arg1 == 1007) {
                ToastUtils.showToast(scene, scene.getString(R.string.save_pic_fail), Toast.LENGTH_LONG);
            } else if (msg.arg1 == 1005) {
                ToastUtils.showToast(scene, scene.getString(R.string.pic_exist), Toast.LENGTH_LONG);
            }
        } else if (msg.what == 102) {
            // 102 shares, 101 asks to confirm, and 103 is ignored.
            scene.onShareClick();
        } else if (msg.what == 103) {
            // nothing to do
        } else if (msg.what == 101) {
            scene.showWarnDialog();
        } else if (msg.what == 201) {
            // The listener is told about code 201 with the scene's list and action ids before exit
            // is called.
            ListenerRegistry.listener.onEvent(scene.listId, scene.actionId, msg.what, null, null);
            scene.exit();
        } else if (msg.what == 211) {
            scene.exit();
        } else if (msg.what == 1032) {
            // The share picture has been saved.
            scene.downloading = true;
        }
    }
}
