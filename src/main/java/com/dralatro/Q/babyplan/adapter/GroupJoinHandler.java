/*
 * Reacts to message 1000 by refreshing AddFriendAdapter and hiding its progress; only when arg1 is
 * 1001 and arg2 is 0 does it also show the join-failure toast.
 */
package com.dralatro.Q.babyplan.adapter;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.dralatro.Q.babyplan.util.ToastUtils;

class GroupJoinHandler extends Handler {
    final AddFriendAdapter activity;

    GroupJoinHandler(AddFriendAdapter adapter) {
        this.activity = adapter;
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what == 1000) {
            activity.refresh();
            activity.hideProgress();
            if (msg.arg1 == 1001 && msg.arg2 == 0) {
                ToastUtils.showToast(activity.context, "抱歉，加入亲子群失败！", Toast.LENGTH_LONG);
            }
        }
    }
}
