// Replacement for the XMPP client library class the app calls by this name; hands the work on to Smack 3.2.1 (StringUtils).
package org.a.a.g;

import org.jivesoftware.smack.util.StringUtils;

public final class v {

    private v() {
    }

    public static String g(String text) {
        return StringUtils.escapeForXML(text);
    }
}
