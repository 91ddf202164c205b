// Replacement for the XMPP client library class the app calls by this name; hands the work on to Smack 3.2.1 (PacketTypeFilter): accepts the packets that show as the given type.
package org.a.a.b;

import org.a.a.c.m;

public class h implements f {
    private final Class type;

    public h(Class type) {
        this.type = type;
    }

    public boolean a(m packet) {
        return type.isInstance(packet);
    }
}
