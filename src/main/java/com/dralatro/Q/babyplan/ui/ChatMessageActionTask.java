/*
 * Runs on the service handler when a message's status view is tapped, and acts only on incoming
 * messages as read from the view's JSON tag. An incoming image gets its file status set to
 * "start". An incoming audio message with status 3 is set to status 1, and 2041 is posted so the
 * list redraws. A tag that can't be read throws, and the exception is caught and printed.
 */
package com.dralatro.Q.babyplan.ui;

import android.view.View;

import org.json.JSONObject;

import com.dralatro.Q.babyplan.model.MessageType;
import com.dralatro.Q.babyplan.provider.ImDataUtils;

class ChatMessageActionTask implements Runnable {

	final ChatStatusClickListener owner;
	
	private final View view;
	
	ChatMessageActionTask(ChatStatusClickListener owner, View view) {
		this.owner = owner;
		this.view = view;
	}

	@Override
	public void run() {
		try{
			JSONObject tag = (JSONObject) view.getTag();
			boolean isComMsg = tag.optBoolean("isComMsg");
			long msgId = tag.optLong("msg_id");
			int sendMsgStatus = tag.optInt("sendMsgStatus");
			String msgType = tag.optString("msgType");
			if(isComMsg){
				if (msgType.equals(MessageType.IMAGE.toString()))
					ImDataUtils.updateFileStatus(owner.activity, msgId, "start");
				else if(msgType.equals(MessageType.AUDIO.toString())
						&& sendMsgStatus == 3){
					ImDataUtils.updateMessageStatus(owner.activity, msgId, 1);
					owner.activity.handler5.sendEmptyMessage(2041);
				}
			}
        }catch(Exception e){
        	e.printStackTrace();
        }
	}
}
