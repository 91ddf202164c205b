// Replacement for the XMPP extension library class the app calls by this name; hands the work on to Smack 3.2.1 (ChatStateExtension.Provider).
package org.a.b.h;

public class d extends org.jivesoftware.smackx.packet.ChatStateExtension.Provider {
}
