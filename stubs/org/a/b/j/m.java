// Replacement for the XMPP extension library class the app calls by this name; hands the work on to Smack 3.2.1 (MUCAdminProvider).
package org.a.b.j;

public class m extends org.jivesoftware.smackx.provider.MUCAdminProvider {
}
