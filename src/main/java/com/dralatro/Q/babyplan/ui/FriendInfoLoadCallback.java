/*
 * Copies the friend-info task result into FriendInfoScene fields and caches the avatar URL under
 * the jid. It then posts 10000 to redraw the detail view, or 10001 for the failure toast. Only the
 * first entry of the "info" array is read; an empty array still posts 10000 with the fields
 * untouched.
 */
package com.dralatro.Q.babyplan.ui;

import com.dralatro.Q.babyplan.listener.TaskCallback;
import com.dralatro.Q.babyplan.dialogs.DialogInfo;
import com.dralatro.Q.babyplan.dialogs.RequestStatus;

import org.json.JSONArray;
import org.json.JSONObject;

class FriendInfoLoadCallback implements TaskCallback {

	final FriendInfoScene scene;

	FriendInfoLoadCallback(FriendInfoScene scene) {
		this.scene = scene;
	}

	@Override
	public void onFinished(DialogInfo info) {
		if (info.status == RequestStatus.FAILED) {
			scene.handler.sendEmptyMessage(10001);
		} else {
			try {
				// A null payload, or a response without an "info" array, throws here or at
				// length() and ends in the catch, posting 10001.
				JSONObject json = (JSONObject) info.payload;
				JSONArray infoJson = json.optJSONArray("info");
				if (infoJson.length() >= 1) {
					JSONObject json2 = infoJson.optJSONObject(0);
					scene.nick = json2.optString("realname");
					scene.avatarUrl = json2.optString("avatar");
					scene.app.cacheValue(scene.jid, scene.avatarUrl);
					// Type 0 reads the attention and group flags, type 1 forces both to 0, and any
					// other type leaves them as they were.
					if (json2.optInt("type") == 0) {
						if (json2.optBoolean("is_attention")) {
							scene.isRegard = 1;
						} else {
							scene.isRegard = 0;
						}
						if (json2.optBoolean("is_group")) {
							scene.isGroup = 1;
						} else {
							scene.isGroup = 0;
						}
					} else if (json2.optInt("type") == 1) {
						scene.isRegard = 0;
						scene.isGroup = 0;
					}
					if (json2.optBoolean("is_roster")) {
						scene.isRoster = 1;
					} else {
						scene.isRoster = 0;
					}
				}
				scene.handler.sendEmptyMessage(10000);
			} catch (Exception e) {
				scene.handler.sendEmptyMessage(10001);
			}
		}
	}

}
