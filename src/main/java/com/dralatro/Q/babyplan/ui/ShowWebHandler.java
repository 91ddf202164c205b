/*
 * Applies ShowWeb events on the handler's thread: it builds the page URL from the fetched reply
 * and sets up the web view, reloads, shares, dismisses the share dialog, or calls backToLogin on
 * 2008.
 */
package com.dralatro.Q.babyplan.ui;

import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.dralatro.Q.babyplan.MyApplication;
import com.dralatro.Q.babyplan.db.UserAccount;
import com.dralatro.Q.babyplan.provider.ImDataUtils;
import com.dralatro.Q.babyplan.util.CommonUtils;

import org.json.JSONArray;
import org.json.JSONObject;

class ShowWebHandler extends Handler {
	
	final ShowWeb activity;

	ShowWebHandler(ShowWeb activity) {
	this.activity = activity;
}

	@Override
	public void handleMessage(Message msg) {
		if (msg.what == 2009) {
			try {
				JSONObject result = (JSONObject) msg.obj;
				// The address is the value string of the first entry in the value array. A missing
				// array or entry throws and is caught, and setupWebView still runs with pageUrl
				// unchanged.
				JSONArray array = result.optJSONArray("value");
				JSONObject object = array.optJSONObject(0);
				activity.pageUrl = object.optString("value");
				String answerTemp = UserAccount.getInstance(activity)
						.getRegardBaby();
				// A uid query is appended: 0 when no regard-baby account is stored, otherwise that
				// contact's _uId, e.g. a base "/p" becomes "/p?uid=0".
				if (CommonUtils.isNullOrText(answerTemp)) {
					activity.pageUrl = Uri.parse(
							activity.pageUrl + "?uid=0").toString();
				} else {
					String mAnswer = ImDataUtils.getContactField(activity,
							answerTemp + CommonUtils.getServerAtName(activity), "_uId");
					activity.pageUrl = Uri.parse(
							activity.pageUrl + "?uid=" + mAnswer).toString();
				}
				Log.i("lqn-ShowWeb", "-------url = "+activity.pageUrl);
			} catch (Exception e) {
				e.printStackTrace();
			}
			activity.setupWebView();
		} else if (msg.what == 2010) {
			activity.setupWebView();
		} else if (msg.what == 2008) {
			MyApplication.backToLogin(activity);
		} else if (msg.what == 205) {
			if (null != activity.shareDialog) {
				activity.shareDialog.dismiss();
				activity.shareDialog = null;
			}
		} else if (msg.what == 212) {
			activity.webView.reload();
		} else if(msg.what == 102){
			activity.share();
		}
	}
}
