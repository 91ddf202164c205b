// Replacement for the XMPP client library class the app calls by this name; hands the work on to Smack 3.2.1 (RosterGroup).
package org.a.a;

import java.util.Collection;

import org.jivesoftware.smack.RosterGroup;

public class ai {
    private final RosterGroup group;

    ai(RosterGroup group) {
        this.group = group;
    }

    public String a() {
        return group.getName();
    }

    public Collection<ah> c() {
        return ah.all(group.getEntries());
    }
}
