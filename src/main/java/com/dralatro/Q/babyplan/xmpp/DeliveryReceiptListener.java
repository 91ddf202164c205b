/*
 * Callback handed to the receipt object in XmppConnectionManager.initAfterLogin; it only logs the
 * third argument, the request ID, under the manager's tag.
 */
package com.dralatro.Q.babyplan.xmpp;

import com.dralatro.Q.babyplan.util.Logger;

class DeliveryReceiptListener implements org.a.b.k.e {
	final XmppConnectionManager manager;

	DeliveryReceiptListener(XmppConnectionManager xmppConnectionManager) {
		super();
		manager = xmppConnectionManager;
	}

	@Override
	public void a(String fromJid, String threadID, String reqID) {
		Logger.infoTagged(XmppConnectionManager.TAG,
				"got delivery receipt for " + reqID);
	}
}
