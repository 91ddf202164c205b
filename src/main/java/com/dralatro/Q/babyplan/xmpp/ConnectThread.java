/*
 * Connects the manager's shared connection on a separate thread so getConnection need not block; a
 * failed attempt is only printed.
 */
package com.dralatro.Q.babyplan.xmpp;

import org.jivesoftware.smack.XMPPException;

class ConnectThread extends Thread {
	final XmppConnectionManager manager;

	ConnectThread(XmppConnectionManager xmppconnectionmanager) {
		super();
		manager = xmppconnectionmanager;
	}

	@Override
	public void run() {
		try {
			manager.connection.connect();
		} catch (XMPPException e) {
			e.printStackTrace();
		}
	}
}
