/*
 * Checks a user-lookup reply for SearchAndAddFriends and posts the result to that activity's
 * handler. It sends code 1000 with the reply JSON when the first info entry has an accepted type,
 * and 1001 with a no-match text otherwise. A network failure also posts 1001, but with the failure
 * object.
 */
package com.dralatro.Q.babyplan.ui;

import android.os.Message;
import android.util.Log;

import com.dralatro.Q.api.NetCallback;
import com.dralatro.Q.babyplan.R;

import org.json.JSONArray;
import org.json.JSONObject;

class SearchFriendCallback extends NetCallback{
	
	final SearchAndAddFriends activity;

	SearchFriendCallback(SearchAndAddFriends activity) {
		this.activity = activity;
	}

	@Override
	public void onSuccess(Object obj) {
		boolean userExsits = false;
		try {
			JSONObject json = (JSONObject) obj;
			JSONArray array = json.optJSONArray("info");
			// An empty or absent array, or a non-JSONObject reply (whose cast throws and is
			// caught), ends as no match. Type 0 always passes; type 1 passes only when isBoth is
			// true.
			if (null != array && array.length() > 0) {
				JSONObject user = array.optJSONObject(0);
				int type = user.optInt("type");
				Log.i(SearchAndAddFriends.TAG, "---type = " + type);
				if (!activity.isBoth) {
					if (0 == type) {
						userExsits = true;
					} else {
						userExsits = false;
					}
				} else {
					if (0 == type || 1 == type) {
						userExsits = true;
					} else {
						userExsits = false;
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			userExsits = false;
		}
		Message msg = new Message();
		if (userExsits) {
			msg.what = 1000;
			msg.obj = obj;
		} else {
			msg.what = 1001;
			msg.obj = activity.getString(R.string.search_no_baby);
		}
		activity.handler.sendMessage(msg);
	}

	@Override
	public void onFailure(Object obj, int arg1) {
		Log.e(SearchAndAddFriends.TAG, "-----getUserInfo error = " + obj);
		Message msg = new Message();
		msg.obj = obj;
		msg.what = 1001;
		activity.handler.sendMessage(msg);
	}

	

}
