/*
 * Imports a network reply as friend data into local storage, then redraws the adapter's
 * conversation list.
 */
package com.dralatro.Q.babyplan.adapter;

import com.dralatro.Q.api.NetCallback;
import com.dralatro.Q.babyplan.provider.ImDataUtils;

import org.json.JSONObject;

class AdapterRefreshCallback extends NetCallback {

	final ConversationAdapter adapter;

	AdapterRefreshCallback(ConversationAdapter conversationAdapter) {
		this.adapter = conversationAdapter;
	}

	@Override
	public void onSuccess(Object response) {
		try {
			// The reply is cast to JSONObject; a cast or import error is caught and printed, and
			// the list is then left unredrawn.
			ImDataUtils.importFriendsJson(adapter.context, adapter.app, (JSONObject) response);
			adapter.notifyDataSetChanged();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onFailure(Object response, int errorCode) {

	}

}
