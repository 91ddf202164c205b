// Replacement for the XMPP client library class the app calls by this name; hands the work on to Smack 3.2.1 (RosterEntry).
package org.a.a;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.a.a.c.z;
import org.jivesoftware.smack.RosterEntry;

public class ah {
    final RosterEntry entry;

    ah(RosterEntry entry) {
        this.entry = entry;
    }

    static Collection<ah> all(Collection<RosterEntry> entries) {
        List<ah> list = new ArrayList<ah>();
        for (RosterEntry entry : entries) {
            list.add(new ah(entry));
        }
        return list;
    }

    public String a() {
        return entry.getUser();
    }

    public void a(String name) {
        entry.setName(name);
    }

    public String b() {
        return entry.getName();
    }

    public z d() {
        return entry.getType() == null ? null : z.valueOf(entry.getType().name());
    }
}
