/*
 * On a pong timeout broadcast, raises the pong_timeout alert through the manager's service, then
 * logs the manager out with true.
 */
package com.dralatro.Q.babyplan.xmpp;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class PongTimeoutReceiver extends BroadcastReceiver {
	final XmppConnectionManager manager;

	PongTimeoutReceiver(XmppConnectionManager connectionManager) {
		this.manager = connectionManager;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		this.manager.service.applyAlerts("pong_timeout");
		this.manager.logout(true);
	}
}
