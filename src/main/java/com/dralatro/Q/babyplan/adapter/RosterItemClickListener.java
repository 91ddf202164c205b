/*
 * Handles taps on RosterAdapter rows: it reads the PlanStatus tagged on the row and finishes the
 * hosting screen, so the adapter's context must be an Activity. State 2 opens friend info with the
 * avatar and icon fields. State 1 opens a chat with the record's detail, the name tagged under
 * ic_launcher and the record's audio field.
 */
package com.dralatro.Q.babyplan.adapter;

import android.app.Activity;
import android.util.Log;
import android.view.View;

import com.dralatro.Q.babyplan.R;
import com.dralatro.Q.babyplan.model.PlanStatus;
import com.dralatro.Q.babyplan.dialogs.Navigator;

class RosterItemClickListener implements View.OnClickListener {
    final RosterAdapter adapter;

    RosterItemClickListener(RosterAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onClick(View v) {
        Log.w("lqn-RosterAdapter", "--------------itemClickListener--- click");
        PlanStatus status = (PlanStatus)v.getTag();
        ((Activity) adapter.context).finish();
        if (status.getState() == 2) {
            Navigator.openFriendInfo(adapter.context, 1, status.getAvatar(), status.getIcon(), -1L);
        } else if (status.getState() == 1) {
            String title = (String) v.getTag(R.drawable.ic_launcher);
            Navigator.openChatting(adapter.context, status.getRecord().getDetail(), title, -1L, status.getRecord().getAudio());
        }
    }
}
