// Replacement for the XMPP client library class the app calls by this name; hands the work on to Smack 3.2.1 (IQ). Subclasses write their child element in f().
package org.a.a.c;

import org.jivesoftware.smack.packet.IQ;

public abstract class d extends m {

    public d() {
        super(new Q());
        ((Q) toSmack()).owner = this;
    }

    d(IQ iq) {
        super(iq);
    }

    public abstract String f();

    public g h() {
        return g.of(((IQ) toSmack()).getType());
    }

    public void a(g type) {
        ((IQ) toSmack()).setType(type.type);
    }

    /** The Smack IQ that sends and receives an app IQ. */
    static final class Q extends IQ {
        d owner;

        public String getChildElementXML() {
            return owner.f();
        }
    }
}
