/*
 * Applies two kinds of message to AddFriendsListScene. Code 1000 is posted by AddFriendsLoadTask
 * with the loaded list in obj and its size in arg1; it switches between the empty view and the
 * menu and hands the list to the adapter. Code 216 clears the stored records that match the
 * scene's msgType for myId. It then either broadcasts a conversation refresh and reloads the list,
 * or shows a failure toast.
 */
package com.dralatro.Q.babyplan.ui;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Toast;

import com.dralatro.Q.babyplan.provider.ImDataUtils;
import com.dralatro.Q.babyplan.R;
import com.dralatro.Q.babyplan.util.ToastUtils;

import java.util.List;

class AddFriendsHandler extends Handler {
	
	final AddFriendsListScene activity;
	
	AddFriendsHandler(AddFriendsListScene activity) {
		this.activity = activity;
	}

	public void handleMessage(Message msg) {
		// Messages that arrive after the scene has begun finishing are dropped, so no view is
		// updated.
		if (activity.isFinishing()) {
			return;
		}
		if (msg.what == 1000) {
			try {
				if (activity.adapter != null) {
					// arg1 carries the row count from AddFriendsLoadTask. With no rows the menu is
					// hidden and noDataView is shown.
					if (msg.arg1 <= 0) {
						activity.noDataView.setVisibility(View.VISIBLE);
						activity.menuButton.setVisibility(View.INVISIBLE);
					} else {
						activity.noDataView.setVisibility(View.INVISIBLE);
						activity.menuButton.setVisibility(View.VISIBLE);
					}
					activity.adapter.setItems((List) msg.obj);
				}
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		} else if (msg.what == 216) {
			// suc starts true, so a msgType other than 337, 338 or 339 clears nothing but still
			// broadcasts and refreshes.
			boolean suc = true;
			if (activity.msgType == 337) {
				try {
					ImDataUtils.clearNewFriendRecords(activity, activity.myId);
				} catch (Exception e) {
					suc = false;
					e.printStackTrace();
				}
			} else if (activity.msgType == 338) {
				try {
					ImDataUtils.clearRegardRecords(activity, activity.myId);
				} catch (Exception e) {
					suc = false;
					e.printStackTrace();
				}
			} else if (activity.msgType == 339) {
				try {
					ImDataUtils.clearJoinRoomRecords(activity, activity.myId);
				} catch (Exception e) {
					suc = false;
					e.printStackTrace();
				}
			}
			if (suc) {
				ImDataUtils.sendBroadcastWithExtras(activity, "com.dralatro.Q.babyplan.ACTION_REFRESH_CONVERSATION", null);
					activity.refreshList();
			} else {
				ToastUtils.showToast(activity, R.string.clear_listmsg_fail, Toast.LENGTH_LONG);
			}
		}
	}
}
