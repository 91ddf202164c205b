// Replacement for the XMPP client library class the app calls by this name; hands the work on to Smack 3.2.1 (RosterListener).
package org.a.a;

import java.util.Collection;

import org.a.a.c.m;
import org.a.a.c.o;
import org.jivesoftware.smack.RosterListener;
import org.jivesoftware.smack.packet.Presence;

public interface aj extends RosterListener {

    /** Entries were added (their JIDs). */
    void a(Collection addresses);

    void a(o presence);

    /** Entries were updated. */
    void b(Collection addresses);

    /** Entries were deleted. */
    void c(Collection addresses);

    default void entriesAdded(Collection<String> addresses) {
        a(addresses);
    }

    default void entriesUpdated(Collection<String> addresses) {
        b(addresses);
    }

    default void entriesDeleted(Collection<String> addresses) {
        c(addresses);
    }

    default void presenceChanged(Presence presence) {
        a((o) m.of(presence));
    }
}
