// Replacement for the XMPP client library class the app calls by this name; hands the work on to Smack 3.2.1 (ConnectionListener).
package org.a.a;

import org.jivesoftware.smack.ConnectionListener;

public interface n extends ConnectionListener {

    /** The connection was closed. */
    void a();

    /** The connection was closed by an error. */
    void a(Exception e);

    /** Reconnecting succeeded. */
    void b();

    default void connectionClosed() {
        a();
    }

    default void connectionClosedOnError(Exception e) {
        a(e);
    }

    default void reconnectionSuccessful() {
        b();
    }

    default void reconnectingIn(int seconds) {
    }

    default void reconnectionFailed(Exception e) {
    }
}
