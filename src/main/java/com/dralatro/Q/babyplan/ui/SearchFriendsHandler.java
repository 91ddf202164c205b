/*
 * Reacts to friend-search results on the UI thread. 1003 opens the friend info screen from the
 * stored spare fields, 1000 opens the user info screen for msg.obj as text, 1004 sends a friend
 * request, and 1001 shows a failure dialog. The loading dialog is dismissed and set to null on
 * both open paths and on failure.
 */
package com.dralatro.Q.babyplan.ui;

import android.os.Handler;
import android.os.Message;

import com.dralatro.Q.babyplan.R;
import com.dralatro.Q.babyplan.dialogs.ConfirmDialog2;
import com.dralatro.Q.babyplan.dialogs.Navigator;

class SearchFriendsHandler extends Handler {

    final SearchAndAddFriends friends;

    SearchFriendsHandler(SearchAndAddFriends friends) {
        this.friends = friends;
    }

    @Override
    public void handleMessage(Message msg) {
        if (friends.isFinishing()) {
            return;
        }
        if (msg.what == 1003) {
            Navigator.openFriendInfo(friends, 6,
                    friends.spareText, friends.spareRoom, -1L);
            if (friends.loadingDialog != null) {
                friends.loadingDialog.dismiss();
                friends.loadingDialog = null;
            }
        } else if (msg.what == 1004) {
            friends.sendFriendRequest();
        } else if (msg.what == 1000) {
            Navigator.openUserInfo(friends, msg.obj.toString(), 2);
            if (friends.loadingDialog != null) {
                friends.loadingDialog.dismiss();
                friends.loadingDialog = null;
            }
        } else if (msg.what == 1001) {
            if (friends.loadingDialog != null) {
                friends.loadingDialog.dismiss();
                friends.loadingDialog = null;
            }
            // The failure dialog is built once and shown again while it exists;
            // SearchFailDialogListener sets it to null on confirm, so the next failure builds a
            // new one.
            if (friends.spareDialog == null) {
                friends.spareDialog = new ConfirmDialog2(friends,
                        R.layout.dialog_tips, R.style.mdialog,
                        friends.getString(R.string.search_friend_fail), null,
                        0, new SearchFailDialogListener(
                        this));
            }
            friends.spareDialog.setCancelable(false);
            friends.spareDialog.show();
        }
    }
}
