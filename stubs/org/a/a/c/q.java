// Replacement for the XMPP client library class the app calls by this name; hands the work on to Smack 3.2.1 (Presence.Type, matched by name).
package org.a.a.c;

public enum q {
    available, unavailable, subscribe, subscribed, unsubscribe, unsubscribed, error
}
