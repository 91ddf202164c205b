// Replacement for the XMPP extension library class the app calls by this name; hands the work on to Smack 3.2.1 (DiscoverInfoProvider).
package org.a.b.j;

public class k extends org.jivesoftware.smackx.provider.DiscoverInfoProvider {
}
