// Replacement for the XMPP extension library class the app calls by this name; hands the work on to Smack 3.2.1 (SharedGroupsInfo.Provider).
package org.a.b.h;

public class aq extends org.jivesoftware.smackx.packet.SharedGroupsInfo.Provider {
}
