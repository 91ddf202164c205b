// Replacement for the XMPP client library class the app calls by this name; hands the work on to Smack 3.2.1 (PacketIDFilter).
package org.a.a.b;

import org.a.a.c.m;
import org.jivesoftware.smack.filter.PacketIDFilter;

public class g extends PacketIDFilter implements f {

    public g(String packetId) {
        super(packetId);
    }

    public boolean a(m packet) {
        return accept(packet.toSmack());
    }
}
