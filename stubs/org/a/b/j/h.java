// Replacement for the XMPP extension library class the app calls by this name; hands the work on to Smack 3.2.1 (DataFormProvider).
package org.a.b.j;

public class h extends org.jivesoftware.smackx.provider.DataFormProvider {
}
