// Replacement for the XMPP extension library class the app calls by this name; hands the work on to Smack 3.2.1 (MUCUser).
package org.a.b.h;

import org.jivesoftware.smackx.packet.MUCUser;

public class y extends MUCUser {

    public String a() {
        return getElementName();
    }

    public String b() {
        return getNamespace();
    }
}
