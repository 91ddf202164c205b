// Replacement for the XMPP client library class the app calls by this name; hands the work on to Smack 3.2.1 (ConnectionConfiguration).
package org.a.a;

import org.jivesoftware.smack.ConnectionConfiguration;

public class k extends ConnectionConfiguration {

    /** Connects to the host on the standard client port; the host is also the service name. */
    public k(String host) {
        this(host, 5222);
    }

    public k(String host, int port) {
        super(host, port);
    }

    public void a(l mode) {
        setSecurityMode(SecurityMode.valueOf(mode.name()));
    }

    public void b(boolean enabled) {
        setCompressionEnabled(enabled);
    }

    public void c(boolean enabled) {
        setDebuggerEnabled(enabled);
    }

    public void d(boolean allowed) {
        setReconnectionAllowed(allowed);
    }

    public void e(boolean send) {
        setSendPresence(send);
    }
}
