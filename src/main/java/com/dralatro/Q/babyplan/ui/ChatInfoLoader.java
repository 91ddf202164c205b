/*
 * Reads the room id for the current user and jid from local IM data and stores it in
 * activity.roomId.
 */
package com.dralatro.Q.babyplan.ui;

import com.dralatro.Q.babyplan.provider.ImDataUtils;

class ChatInfoLoader implements Runnable {
	
	final ChattingActivity activity;
	
    ChatInfoLoader(ChattingActivity activity){
    	this.activity = activity;
    }
    
    public void run(){
    	activity.roomId = ImDataUtils.getRoomId(activity, activity.myUsername, activity.jid);
    }
}
