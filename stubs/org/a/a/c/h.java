// Replacement for the XMPP client library class the app calls by this name; hands the work on to Smack 3.2.1 (Message).
package org.a.a.c;

import org.jivesoftware.smack.packet.Message;

public class h extends m {

    public h() {
        super(new Message());
    }

    h(Message message) {
        super(message);
    }

    public l a() {
        return l.valueOf(((Message) toSmack()).getType().name());
    }

    public String d() {
        return ((Message) toSmack()).getBody();
    }
}
