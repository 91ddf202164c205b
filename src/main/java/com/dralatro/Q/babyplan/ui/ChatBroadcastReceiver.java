/*
 * Receives three app broadcasts while the chat screen is registered. A refresh or exit broadcast
 * acts only when its fromJid equals this screen's jid; a nickname change always posts 2041 to
 * handler5 so the list redraws. A matching refresh closes the chat at once, and a matching exit
 * closes it after an optional notice.
 */
package com.dralatro.Q.babyplan.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.dralatro.Q.babyplan.util.ToastUtils;

class ChatBroadcastReceiver extends BroadcastReceiver {
	
	final ChattingActivity activity;
	
	ChatBroadcastReceiver(ChattingActivity activity) {
		super();
		this.activity = activity;
	}

	public void onReceive(Context context, Intent intent){
		if (intent.getAction()
				.equals("com.dralatro.Q.babyplan.ACTION_REFRESH_CHATMSG")) {
			String str = intent.getStringExtra("fromJid");
			if (str.equals(this.activity.jid))
				this.activity.exitChat();
		} else if (intent.getAction().equals(
				"com.dralatro.Q.babyplan.ACTION_REFRESH_EXIT_CHAT")) {
			String fromJid = intent.getStringExtra("fromJid");
			String exitRoomWay = intent.getStringExtra("exitRoomWay");
			if(fromJid.equals(this.activity.jid)){
				// In a group chat the removed-from-group notice shows only when exitRoomWay is
				// "2". In a private chat the deleted-by-friend notice always shows. Both cases
				// then exit the chat.
				if(this.activity.isGroupChat){
					if(exitRoomWay.equals("2"))
						ToastUtils
						.showToast(
								this.activity,
								"你已经被踢出该群，不能继续发言！",
								1);
				}else{
					ToastUtils
					.showToast(
							this.activity,
							"该好友已经将你删除，不能继续聊天！",
							1);
				}
        		this.activity.exitChat();
        	}
		} else if (intent.getAction().equals(
				"com.dralatro.Q.babyplan.MODIFY_NICK_CHAT")) {
			this.activity.handler5.sendEmptyMessage(2041);
		}
	}
}
