package com.dralatro.Q.babyplan.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

/**
 * Closes the room screen when an exit broadcast names this room.
 */
class ExitChatReceiver extends BroadcastReceiver {

	final RoomDetailScene scene;

	ExitChatReceiver(RoomDetailScene scene) {
		this.scene = scene;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		if (TextUtils.equals(intent.getStringExtra("fromJid"), scene.roomJid)) {
			scene.exit();
		}
	}
}
