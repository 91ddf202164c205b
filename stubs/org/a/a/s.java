// Replacement for the XMPP client library class the app calls by this name; hands the work on to Smack 3.2.1 (PacketListener).
package org.a.a;

import org.a.a.c.m;
import org.jivesoftware.smack.PacketListener;
import org.jivesoftware.smack.packet.Packet;

public interface s extends PacketListener {

    void a(m packet);

    default void processPacket(Packet packet) {
        a(m.of(packet));
    }
}
