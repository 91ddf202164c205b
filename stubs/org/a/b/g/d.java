// Replacement for the XMPP extension library class the app calls by this name; hands the work on to Smack 3.2.1 (InvitationListener).
package org.a.b.g;

import org.a.a.c.m;
import org.jivesoftware.smack.Connection;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smackx.muc.InvitationListener;

public interface d extends InvitationListener {

    void a(org.a.a.h connection, String room, String inviter, String reason, String password,
            org.a.a.c.h message);

    default void invitationReceived(Connection connection, String room, String inviter, String reason,
            String password, Message message) {
        a((org.a.a.h) connection, room, inviter, reason, password, (org.a.a.c.h) m.of(message));
    }
}
