/*
 * Disconnects the manager's connection on its own thread, then sets the manager's connection field
 * to null.
 */
package com.dralatro.Q.babyplan.xmpp;

import android.util.Log;

class ShutdownThread extends Thread {
	final XmppConnectionManager manager;

	ShutdownThread(XmppConnectionManager connectionManager) {
		this.manager = connectionManager;
	}

	@Override
	public void run() {
		this.manager.connection.disconnect();
		this.manager.connection = null;
		Log.v(XmppConnectionManager.TAG, "shutDown thread finished");
	}
}
