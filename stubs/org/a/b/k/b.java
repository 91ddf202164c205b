// Replacement for the XMPP extension library class the app calls by this name; written on Smack 3.2.1 (which has
// no delivery receipts): reads a receipt (XEP-0184) with the id of the message it confirms.
package org.a.b.k;

import org.jivesoftware.smack.packet.PacketExtension;
import org.jivesoftware.smack.provider.PacketExtensionProvider;
import org.xmlpull.v1.XmlPullParser;

public class b implements PacketExtensionProvider {
    static final String NAMESPACE = "urn:xmpp:receipts";

    public PacketExtension parseExtension(XmlPullParser parser) throws Exception {
        return Receipt.read(parser);
    }

    /** A received or request element. */
    static class Receipt implements PacketExtension {
        final String name;
        final String id;

        Receipt(String name, String id) {
            this.name = name;
            this.id = id;
        }

        static Receipt read(XmlPullParser parser) throws Exception {
            Receipt receipt = new Receipt(parser.getName(), parser.getAttributeValue("", "id"));
            while (parser.next() != XmlPullParser.END_TAG || !receipt.name.equals(parser.getName())) {
            }
            return receipt;
        }

        public String getElementName() {
            return name;
        }

        public String getNamespace() {
            return NAMESPACE;
        }

        public String toXML() {
            return "<" + name + " xmlns=\"" + NAMESPACE + "\"" + (id == null ? "" : " id=\"" + id + "\"") + "/>";
        }
    }
}
