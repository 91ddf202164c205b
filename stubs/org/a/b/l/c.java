// Replacement for the XMPP extension library class the app calls by this name; hands the work on to Smack 3.2.1 (UserSearch.Provider).
package org.a.b.l;

public class c extends org.jivesoftware.smackx.search.UserSearch.Provider {
}
