// Replacement for the XMPP extension library class the app calls by this name; hands the work on to Smack 3.2.1 (LastActivity.Provider).
package org.a.b.h;

public class q extends org.jivesoftware.smackx.packet.LastActivity.Provider {
}
