// Replacement for the XMPP client library class the app calls by this name; hands the work on to Smack 3.2.1 (IQ.Type): a get, b set, c result, d error.
package org.a.a.c;

import org.jivesoftware.smack.packet.IQ;

public enum g {
    a(IQ.Type.GET), b(IQ.Type.SET), c(IQ.Type.RESULT), d(IQ.Type.ERROR);

    final IQ.Type type;

    g(IQ.Type type) {
        this.type = type;
    }

    static g of(IQ.Type type) {
        for (g value : values()) {
            if (value.type == type) {
                return value;
            }
        }
        return null;
    }
}
