// Replacement for the XMPP extension library class the app calls by this name; hands the work on to Smack 3.2.1 (OfflineMessageRequest.Provider).
package org.a.b.h;

public class am extends org.jivesoftware.smackx.packet.OfflineMessageRequest.Provider {
}
