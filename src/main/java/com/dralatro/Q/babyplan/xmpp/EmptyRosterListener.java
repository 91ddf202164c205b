/*
 * Roster listener whose four callbacks do nothing. XmppConnectionManager adds a new one after each
 * login and removes it in login2 and logout, so roster events have no effect.
 */
package com.dralatro.Q.babyplan.xmpp;

import java.util.Collection;

import org.jivesoftware.smack.RosterListener;
import org.jivesoftware.smack.packet.Presence;

class EmptyRosterListener implements RosterListener {
	final XmppConnectionManager manager;

	EmptyRosterListener(XmppConnectionManager xmppconnectionmanager) {
		super();
		manager = xmppconnectionmanager;
	}

	@Override
	public void entriesAdded(Collection collection) {
	}

	@Override
	public void presenceChanged(Presence presence) {
	}

	@Override
	public void entriesUpdated(Collection collection) {
	}

	@Override
	public void entriesDeleted(Collection collection) {
	}
}
