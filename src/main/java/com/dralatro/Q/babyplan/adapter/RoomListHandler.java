/*
 * Handles ReportAdapter's UI messages: 201 deletes the currently bound report, and 101 opens a
 * ConfirmDialog that reports back through the adapter's uiHandler with code 21 and the message's
 * arg1.
 */
package com.dralatro.Q.babyplan.adapter;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.dralatro.Q.babyplan.R;
import com.dralatro.Q.babyplan.dialogs.ConfirmDialog;

class RoomListHandler extends Handler {
    final ReportAdapter fragment;

    RoomListHandler(ReportAdapter fragment) {
        this.fragment = fragment;
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what == 201) {
            Log.i(ReportAdapter.TAG, "------------------DELETE_LIST_ITEM");
            fragment.deleteCurrentReport();
        } else if (msg.what == 101) {
            ConfirmDialog dialog = new ConfirmDialog(fragment.context, R.layout.dialog_warn, R.style.mdialog, fragment.uiHandler, 21, msg.arg1);
            dialog.show();
        }
    }
}
