// Replacement for the XMPP extension library class the app calls by this name; hands the work on to Smack 3.2.1 (OfflineMessageInfo.Provider).
package org.a.b.h;

public class aj extends org.jivesoftware.smackx.packet.OfflineMessageInfo.Provider {
}
