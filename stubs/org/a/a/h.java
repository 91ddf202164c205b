// Replacement for the XMPP client library class the app calls by this name; hands the work on to Smack 3.2.1 (the Connection type; ap implements it).
package org.a.a;

import org.a.a.b.f;
import org.a.a.c.m;

public interface h {

    /** Sends the packet. */
    void a(m packet);

    /** Collects the incoming packets the filter accepts. */
    q a(f filter);
}
