// Replacement for the XMPP client library class the app calls by this name; hands the work on to Smack 3.2.1 (PacketCollector).
package org.a.a;

import org.a.a.c.m;
import org.jivesoftware.smack.PacketCollector;
import org.jivesoftware.smack.packet.Packet;

public class q {
    private final PacketCollector collector;

    q(PacketCollector collector) {
        this.collector = collector;
    }

    /** Waits up to timeout ms for the next packet; null when none came. */
    public m a(long timeout) {
        Packet packet = collector.nextResult(timeout);
        return packet == null ? null : m.of(packet);
    }

    public void a() {
        collector.cancel();
    }
}
