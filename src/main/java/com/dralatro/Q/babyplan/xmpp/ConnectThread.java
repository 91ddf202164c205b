package com.dralatro.Q.babyplan.xmpp;

import org.a.a.aq;

class ConnectThread extends Thread {
	final XmppConnectionManager manager;

	ConnectThread(XmppConnectionManager xmppconnectionmanager) {
		super();
		manager = xmppconnectionmanager;
	}

	@Override
	public void run() {
		try {
			manager.connection.B();
		} catch (aq e) {
			e.printStackTrace();
		}
	}
}
