// Replacement for the XMPP extension library class the app calls by this name; hands the work on to Smack 3.2.1 (AdHocCommandDataProvider.BadSessionIDError).
package org.a.b.j;

public class d extends org.jivesoftware.smackx.provider.AdHocCommandDataProvider.BadSessionIDError {
}
