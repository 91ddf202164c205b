// Replacement for the XMPP client library class the app calls by this name; hands the work on to Smack 3.2.1 (Roster.SubscriptionMode, matched by name).
package org.a.a;

public enum ag {
    manual
}
