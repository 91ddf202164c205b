// Replacement for the XMPP extension library class the app calls by this name; hands the work on to Smack 3.2.1 (AdHocCommandDataProvider.BadLocaleError).
package org.a.b.j;

public class b extends org.jivesoftware.smackx.provider.AdHocCommandDataProvider.BadLocaleError {
}
