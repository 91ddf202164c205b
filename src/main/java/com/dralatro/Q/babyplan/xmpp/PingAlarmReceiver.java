/*
 * Handles the ping alarm broadcast by asking the connection manager to send a ping when its
 * connection is up, and only logging otherwise.
 */
package com.dralatro.Q.babyplan.xmpp;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.dralatro.Q.babyplan.util.Logger;

class PingAlarmReceiver extends BroadcastReceiver {
	final XmppConnectionManager manager;

	PingAlarmReceiver(XmppConnectionManager connectionManager) {
		this.manager = connectionManager;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		if (this.manager.connection.isConnected())
			manager.sendPing();
		else
			Logger.infoPair(XmppConnectionManager.TAG, "Ping: alarm received, but not connected to server.");
	}
}
