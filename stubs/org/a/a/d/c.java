// Replacement for the XMPP client library class the app calls by this name; hands the work on to Smack 3.2.1 (PacketExtensionProvider).
package org.a.a.d;

import org.a.a.c.n;
import org.jivesoftware.smack.packet.PacketExtension;
import org.jivesoftware.smack.provider.PacketExtensionProvider;
import org.xmlpull.v1.XmlPullParser;

public interface c extends PacketExtensionProvider {

    n a(XmlPullParser parser);

    default PacketExtension parseExtension(XmlPullParser parser) throws Exception {
        return a(parser);
    }
}
