// Replacement for the XMPP extension library class the app calls by this name; written on Smack 3.2.1 (which has
// no such provider): reads a forwarded stanza (XEP-0297), its delay and message.
package org.a.b.f;

import java.util.ArrayList;
import java.util.List;

import org.jivesoftware.smack.packet.Packet;
import org.jivesoftware.smack.packet.PacketExtension;
import org.jivesoftware.smack.provider.PacketExtensionProvider;
import org.jivesoftware.smack.util.PacketParserUtils;
import org.xmlpull.v1.XmlPullParser;

public class b implements PacketExtensionProvider {

    public PacketExtension parseExtension(XmlPullParser parser) throws Exception {
        Wrapper forwarded = new Wrapper(parser.getName(), parser.getNamespace());
        while (true) {
            int event = parser.next();
            if (event == XmlPullParser.START_TAG && "message".equals(parser.getName())) {
                forwarded.parts.add(PacketParserUtils.parseMessage(parser));
            } else if (event == XmlPullParser.START_TAG) {
                forwarded.parts.add(PacketParserUtils.parsePacketExtension(parser.getName(),
                        parser.getNamespace(), parser));
            } else if (event == XmlPullParser.END_TAG && forwarded.name.equals(parser.getName())) {
                return forwarded;
            }
        }
    }

    /** An element that holds parsed packets and extensions. */
    public static class Wrapper implements PacketExtension {
        final String name;
        final String namespace;
        public final List<Object> parts = new ArrayList<Object>();

        public Wrapper(String name, String namespace) {
            this.name = name;
            this.namespace = namespace;
        }

        public String getElementName() {
            return name;
        }

        public String getNamespace() {
            return namespace;
        }

        public String toXML() {
            StringBuilder xml = new StringBuilder("<").append(name).append(" xmlns=\"").append(namespace).append("\">");
            for (Object part : parts) {
                xml.append(part instanceof Packet ? ((Packet) part).toXML() : ((PacketExtension) part).toXML());
            }
            return xml.append("</").append(name).append(">").toString();
        }
    }
}
