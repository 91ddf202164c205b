/*
 * Drives the room detail screen from background results on the UI thread. A member list (1000,
 * from LoadRoomMembersTask) is saved as joined names through a service task, sets the title with
 * the member count and fills the grid; 1001 toasts and exits. 33 starts CleanChatRecordThread
 * behind a non-cancelable dialog that its 34 reply closes, and ExitRoomResultListener's 2051 or
 * 2052 either leaves the room screens or reports a failed exit.
 */
package com.dralatro.Q.babyplan.ui;

import android.os.Handler;
import android.os.Message;
import android.widget.LinearLayout;

import com.dralatro.Q.babyplan.ActivityTracker;
import com.dralatro.Q.babyplan.R;
import com.dralatro.Q.babyplan.adapter.RoomDetailAdapter;
import com.dralatro.Q.babyplan.dialogs.WarnDialog;
import com.dralatro.Q.babyplan.model.BabyInfo;
import com.dralatro.Q.babyplan.roster.SaveSomeoneInfoTask;
import com.dralatro.Q.babyplan.util.CommonUtils;
import com.dralatro.Q.babyplan.util.ToastUtils;

import java.util.ArrayList;

class RoomDetailHandler extends Handler {

    final RoomDetailScene scene;

    RoomDetailHandler(RoomDetailScene scene) {
        this.scene = scene;
    }

    @Override
    public void handleMessage(Message msg) {
        if (scene.isFinishing()) {
            return;
        }
        if (msg.what == 1000) {
            ArrayList<BabyInfo> babyList = (ArrayList<BabyInfo>) msg.obj;
            StringBuilder nameBuilder = new StringBuilder();
            // Builds a "$"-joined name list: names A, B and C, each passed through stripAfterAt,
            // become "A$B$C".
            for (int i = 0; i < babyList.size(); i++) {
                String name = CommonUtils.stripAfterAt(babyList.get(i).getName());
                if (i == 0) {
                    nameBuilder.append(name);
                } else {
                    nameBuilder.append("$" + name);
                }
            }
            String babyNameArray = nameBuilder.toString();

            SaveSomeoneInfoTask saveRoomDetail = new SaveSomeoneInfoTask(scene,
                    scene.app, scene.app.getService().getConnection(), CommonUtils
                    .stripAfterAt(scene.userJid), babyNameArray,
                    new RoomMemberUpdateListener(this));
            // The save runs on the service's queue, and RoomMemberUpdateListener refreshes
            // memberAdapter when the save finishes.
            scene.app.getService().getServiceHandler().enqueue(saveRoomDetail);

            String roomNum = null;
            // scene.mode comes from LoadRoomMembersTask's out-parameter. With 3 members and mode
            // 10, the title uses room_join_num_max with 3 and 10; with mode 0, it uses
            // room_join_num with 3 alone.
            if (scene.mode > 0) {
                roomNum = String.format(scene.getString(R.string.room_join_num_max),
                        babyList.size(), scene.mode);
            } else {
                roomNum = String.format(scene.getString(R.string.room_join_num), babyList.size());
            }
            scene.titleText.setText(scene.getString(R.string.room_detail) + roomNum);
            scene.titleText.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));

            // The adapter is created once and reused, so later member loads only replace its
            // items.
            if (scene.memberAdapter == null) {
                scene.memberAdapter = new RoomDetailAdapter(scene, scene.app, scene.userJid);
            }
            scene.memberAdapter.setItems(babyList);
            scene.roomGridView.setAdapter(scene.memberAdapter);
            scene.memberAdapter.notifyDataSetChanged();

        } else if (msg.what == 1001) {
            ToastUtils.showToast(scene, "抱歉：获取聊天详情信息失败！！",
                    1);
            scene.exit();
        } else if (msg.what == 33) {
            // The thread's 34 reply is handled only after this message returns, so the dialog made
            // below is in place to be closed; a repeated 33 reuses the dialog that is already
            // showing.
            Thread cleanChatRecord = new CleanChatRecordThread(scene);
            cleanChatRecord.start();
            if (scene.dialog == null) {
                scene.dialog = new WarnDialog(scene,
                        R.layout.dialog_remind, R.style.mdialog,
                        R.string.cleaning_chatrecord,
                        6);
                scene.dialog.setCancelable(false);
                scene.dialog.show();
            }
        } else if (msg.what == 34) {
            // Dismissing the dialog and setting it to null lets the next 33 build a fresh one; the
            // success toast appears even if the deletion threw.
            if (scene.dialog != null) {
                scene.dialog.dismiss();
                scene.dialog = null;
            }
            ToastUtils.showToast(scene, scene
                    .getString(R.string.cleanchatrecord_suc), 1);
        } else if (msg.what == 2051) {
            if (scene.remindDialog != null) {
                scene.remindDialog.dismiss();
                scene.remindDialog = null;
            }
            // Closes the open ChattingActivity as well as this screen after leaving the room.
            ActivityTracker.getInstance().finishActivity(ChattingActivity.class);
            scene.finish();
        } else if (msg.what == 2052) {
            if (scene.remindDialog != null) {
                scene.remindDialog.dismiss();
                scene.remindDialog = null;
            }
            ToastUtils.showToast(scene, scene.getString(R.string.exit_room_fail), 1);
        }
    }
}
