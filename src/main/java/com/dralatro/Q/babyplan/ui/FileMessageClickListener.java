/*
 * Opens the chat image viewer for a tapped image message. It passes the local file path, the
 * remote URL, the message id and the incoming flag read from the view's JSON tag.
 */
package com.dralatro.Q.babyplan.ui;

import android.view.View;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

import com.dralatro.Q.babyplan.dialogs.Navigator;

class FileMessageClickListener implements View.OnClickListener {
	
	final ChattingActivity activity;
	
	FileMessageClickListener(ChattingActivity activity){
		this.activity = activity;
	}

	public void onClick(View view){
		// The opt getters return defaults for missing keys, so only a missing tag or a tag of
		// another type throws here.
		JSONObject tag = (JSONObject) view.getTag();
		long msgId = tag.optLong("msg_id");
		String filePath = tag.optString("filePath");
		String photoUrl = tag.optString("fileUrl");
		boolean isComMsg = tag.optBoolean("isComMsg");
		List<Object> picList =  new ArrayList<Object>();
		picList.add(filePath);
		Navigator.openChattingImage(activity, filePath, photoUrl, msgId, isComMsg);
	}
}
