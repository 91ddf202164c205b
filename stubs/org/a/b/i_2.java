// Replacement for the XMPP extension library class the app calls by this name; hands the work on to Smack 3.2.1 (PrivateDataManager.PrivateDataIQProvider).
package org.a.b;

public class i_2 extends org.jivesoftware.smackx.PrivateDataManager.PrivateDataIQProvider {
}
