// Replacement for the XMPP client library class the app calls by this name; hands the work on to Smack 3.2.1 (Roster).
package org.a.a;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.a.a.c.m;
import org.a.a.c.o;
import org.jivesoftware.smack.Roster;
import org.jivesoftware.smack.RosterEntry;
import org.jivesoftware.smack.RosterGroup;
import org.jivesoftware.smack.XMPPException;

public class aa {
    private final Roster roster;

    aa(Roster roster) {
        this.roster = roster;
    }

    public static void a(ag mode) {
        Roster.setDefaultSubscriptionMode(Roster.SubscriptionMode.valueOf(mode.name()));
    }

    public void a(String user, String name, String[] groups) throws aq {
        try {
            roster.createEntry(user, name, groups);
        } catch (XMPPException e) {
            throw new aq(e);
        }
    }

    public void a(ah entry) throws aq {
        try {
            roster.removeEntry(entry.entry);
        } catch (XMPPException e) {
            throw new aq(e);
        }
    }

    public void a(aj listener) {
        roster.addRosterListener(listener);
    }

    public void b(aj listener) {
        roster.removeRosterListener(listener);
    }

    public ah b(String user) {
        RosterEntry entry = roster.getEntry(user);
        return entry == null ? null : new ah(entry);
    }

    public Collection<ah> c() {
        return ah.all(roster.getUnfiledEntries());
    }

    public Collection<ai> d() {
        List<ai> groups = new ArrayList<ai>();
        for (RosterGroup group : roster.getGroups()) {
            groups.add(new ai(group));
        }
        return groups;
    }

    public o e(String user) {
        return (o) m.of(roster.getPresence(user));
    }
}
