// Replacement for the XMPP extension library class the app calls by this name; hands the work on to Smack 3.2.1 (Affiliate).
package org.a.b.g;

import org.jivesoftware.smackx.muc.Affiliate;

public class a_2 {
    private final Affiliate affiliate;

    a_2(Affiliate affiliate) {
        this.affiliate = affiliate;
    }

    public String a() {
        return affiliate.getJid();
    }

    public String b() {
        return affiliate.getNick();
    }
}
