// Replacement for the XMPP client library class the app calls by this name; hands the work on to Smack 3.2.1 (Presence).
package org.a.a.c;

import org.jivesoftware.smack.packet.Presence;

public class o extends m {

    public o(q type) {
        super(new Presence(Presence.Type.valueOf(type.name())));
    }

    o(Presence presence) {
        super(presence);
    }

    public void a(p mode) {
        presence().setMode(mode == null ? null : Presence.Mode.valueOf(mode.name()));
    }

    public void a(String status) {
        presence().setStatus(status);
    }

    public void a(int priority) {
        presence().setPriority(priority);
    }

    public q b() {
        return q.valueOf(presence().getType().name());
    }

    public p e() {
        Presence.Mode mode = presence().getMode();
        return mode == null ? null : p.valueOf(mode.name());
    }

    private Presence presence() {
        return (Presence) toSmack();
    }
}
