// Replacement for the XMPP extension library class the app calls by this name; hands the work on to Smack 3.2.1 (MUCUserProvider).
package org.a.b.j;

public class o extends org.jivesoftware.smackx.provider.MUCUserProvider {
}
