// Replacement for the XMPP extension library class the app calls by this name; hands the work on to Smack 3.2.1 (DiscussionHistory).
package org.a.b.g;

import java.util.Date;

import org.jivesoftware.smackx.muc.DiscussionHistory;

public class c extends DiscussionHistory {

    public void a(int maxStanzas) {
        setMaxStanzas(maxStanzas);
    }

    public void a(Date since) {
        setSince(since);
    }
}
