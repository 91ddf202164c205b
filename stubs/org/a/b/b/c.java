// Replacement for the XMPP extension library class the app calls by this name; written on Smack 3.2.1 (which has
// no carbons): reads a sent/received carbon (XEP-0280) and the forwarded stanza inside.
package org.a.b.b;

import org.jivesoftware.smack.packet.PacketExtension;
import org.jivesoftware.smack.provider.PacketExtensionProvider;
import org.jivesoftware.smack.util.PacketParserUtils;
import org.xmlpull.v1.XmlPullParser;

public class c implements PacketExtensionProvider {

    public PacketExtension parseExtension(XmlPullParser parser) throws Exception {
        org.a.b.f.b.Wrapper carbon = new org.a.b.f.b.Wrapper(parser.getName(), parser.getNamespace());
        while (true) {
            int event = parser.next();
            if (event == XmlPullParser.START_TAG) {
                carbon.parts.add(PacketParserUtils.parsePacketExtension(parser.getName(),
                        parser.getNamespace(), parser));
            } else if (event == XmlPullParser.END_TAG && carbon.getElementName().equals(parser.getName())) {
                return carbon;
            }
        }
    }
}
