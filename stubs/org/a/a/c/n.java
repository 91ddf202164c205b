// Replacement for the XMPP client library class the app calls by this name; hands the work on to Smack 3.2.1 (PacketExtension).
package org.a.a.c;

import org.jivesoftware.smack.packet.PacketExtension;

public interface n extends PacketExtension {

    /** Element name. */
    String a();

    /** Namespace. */
    String b();

    /** The extension as XML. */
    String c();

    default String getElementName() {
        return a();
    }

    default String getNamespace() {
        return b();
    }

    default String toXML() {
        return c();
    }
}
