// Replacement for the XMPP extension library class the app calls by this name; written on Smack 3.2.1 (which has
// no delivery receipts): reads a receipt request (XEP-0184).
package org.a.b.k;

import org.jivesoftware.smack.packet.PacketExtension;
import org.jivesoftware.smack.provider.PacketExtensionProvider;
import org.xmlpull.v1.XmlPullParser;

public class g implements PacketExtensionProvider {

    public PacketExtension parseExtension(XmlPullParser parser) throws Exception {
        return b.Receipt.read(parser);
    }
}
