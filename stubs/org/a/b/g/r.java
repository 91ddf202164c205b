// Replacement for the XMPP extension library class the app calls by this name; hands the work on to Smack 3.2.1 (RoomInfo).
package org.a.b.g;

import org.jivesoftware.smackx.muc.RoomInfo;

public class r {
    private final RoomInfo info;

    r(RoomInfo info) {
        this.info = info;
    }

    public String a() {
        return info.getRoom();
    }

    public String b() {
        return info.getDescription();
    }
}
