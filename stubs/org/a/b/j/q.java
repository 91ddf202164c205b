// Replacement for the XMPP extension library class the app calls by this name; hands the work on to Smack 3.2.1 (MultipleAddressesProvider).
package org.a.b.j;

public class q extends org.jivesoftware.smackx.provider.MultipleAddressesProvider {
}
