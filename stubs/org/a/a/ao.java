// Replacement for the XMPP client library class the app calls by this name; hands the work on to Smack 3.2.1 (SmackConfiguration).
package org.a.a;

import org.jivesoftware.smack.SmackConfiguration;

public final class ao {
    private static int pingInterval;

    private ao() {
    }

    public static void a(int timeout) {
        SmackConfiguration.setPacketReplyTimeout(timeout);
    }

    public static int b() {
        return SmackConfiguration.getPacketReplyTimeout();
    }

    public static void b(int interval) {
        SmackConfiguration.setKeepAliveInterval(interval);
    }

    /** Seconds between the pings a ping manager sends to the server; 0 sends none. */
    public static void c(int seconds) {
        pingInterval = seconds;
    }

    public static int c() {
        return pingInterval;
    }
}
