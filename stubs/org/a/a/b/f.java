// Replacement for the XMPP client library class the app calls by this name; hands the work on to Smack 3.2.1 (PacketFilter).
package org.a.a.b;

import org.a.a.c.m;
import org.jivesoftware.smack.filter.PacketFilter;
import org.jivesoftware.smack.packet.Packet;

public interface f extends PacketFilter {

    boolean a(m packet);

    default boolean accept(Packet packet) {
        return a(m.of(packet));
    }
}
