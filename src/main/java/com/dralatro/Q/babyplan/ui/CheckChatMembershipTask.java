/*
 * Checks whether the user still belongs to the current chat and signals handler5 when not. In a
 * group chat, a missing room owner record posts 39. In a private chat, posting 38 happens when
 * isNullOrText returns true for the roster nickname.
 */
package com.dralatro.Q.babyplan.ui;

import com.dralatro.Q.babyplan.util.CommonUtils;
import com.dralatro.Q.babyplan.provider.ImDataUtils;

class CheckChatMembershipTask implements Runnable {

	final ChattingActivity activity;
	
	CheckChatMembershipTask(ChattingActivity activity){
		this.activity = activity;
	}
	
	public void run(){
		if (activity.isGroupChat) {
			if(!ImDataUtils.hasRoomOwnerRecord(activity.app, activity.myUsername, activity.jid))
               	activity.handler5.sendEmptyMessage(39);
		} else {
			String nickname = ImDataUtils.getRosterNickname(activity.app, activity.myUsername, activity.jid);
			if (CommonUtils.isNullOrText(nickname))
                activity.handler5.sendEmptyMessage(38);
		}
	}
}
