// Replacement for the XMPP client library class the app calls by this name; written on Smack 3.2.1 (whose
// SmackConfiguration has no ping setting): the ping interval that org.a.b.i.b_2 reads.
package org.a.a;

public final class ao {
    private static int pingInterval;

    private ao() {
    }

    /** Seconds between the pings a ping manager sends to the server; 0 sends none. */
    public static void c(int seconds) {
        pingInterval = seconds;
    }

    public static int c() {
        return pingInterval;
    }
}
