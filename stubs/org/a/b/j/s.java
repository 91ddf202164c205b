// Replacement for the XMPP extension library class the app calls by this name; hands the work on to Smack 3.2.1 (RosterExchangeProvider).
package org.a.b.j;

public class s extends org.jivesoftware.smackx.provider.RosterExchangeProvider {
}
