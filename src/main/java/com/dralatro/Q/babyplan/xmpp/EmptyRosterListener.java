package com.dralatro.Q.babyplan.xmpp;

import java.util.Collection;

import org.a.a.aj;
import org.a.a.c.o;

class EmptyRosterListener implements aj {
	final XmppConnectionManager manager;

	EmptyRosterListener(XmppConnectionManager xmppconnectionmanager) {
		super();
		manager = xmppconnectionmanager;
	}

	@Override
	public void a(Collection collection) {
	}

	@Override
	public void a(o presence) {
	}

	@Override
	public void b(Collection collection) {
	}

	@Override
	public void c(Collection collection) {
	}
}
