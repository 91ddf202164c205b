/*
 * Checks a user-lookup reply for SearchBabyAccount and posts the outcome to the activity's
 * handler. It sends 10000 with the JSON when a match is accepted, 10001 with a text on no match or
 * network failure, and 2008 when the token is invalid.
 */
package com.dralatro.Q.babyplan.ui;

import android.os.Message;
import android.util.Log;

import com.dralatro.Q.api.NetCallback;
import com.dralatro.Q.babyplan.R;

import org.json.JSONArray;
import org.json.JSONObject;

class BabyAccountResultCallback extends NetCallback {
	
	final SearchBabyAccount activity;

	BabyAccountResultCallback(SearchBabyAccount activity) {
		this.activity = activity;
	}


	@Override
	public void onSuccess(Object obj) {
		String result = obj.toString();
		boolean userExsits = false;
		try {
			// A reply that is not a JSONObject throws here and is caught below, ending as no
			// match.
			JSONObject json = (JSONObject) obj;
			JSONArray array = json.optJSONArray("info");
			// Only the first info entry decides, and an empty or absent array stays no match. With
			// isBoth false only type 0 counts; with isBoth true types 0 and 1 count, so type 1
			// passes only when isBoth is set.
			if (null != array && array.length() > 0) {
				JSONObject user = array.optJSONObject(0);
				int type = user.optInt("type");
				Log.i(SearchBabyAccount.TAG, "---type = " + type);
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
			msg.what = 10000;
			msg.obj = obj;
		} else {
			msg.what = 10001;
			msg.obj = activity.getString(R.string.search_no_baby);
		}
		activity.handler.sendMessage(msg);
	}


	@Override
	public void onFailure(Object obj, int arg1) {
		Log.e(SearchBabyAccount.TAG, "-----getUserInfo error = " + obj);
		Message msg = new Message();
		msg.obj = obj;
		msg.what = 10001;
		activity.handler.sendMessage(msg);
	}


	@Override
	public void onTokenInvalid(Object obj) {
		Message msg = new Message();
		msg.obj = obj;
		msg.what = 2008;
		activity.handler.sendMessage(msg);
	}
}
