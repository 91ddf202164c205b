// Replacement for the XMPP extension library class the app calls by this name; hands the work on to Smack 3.2.1 (DelayInformationProvider); gives org.a.b.h.j.
package org.a.b.j;

import org.jivesoftware.smack.packet.PacketExtension;
import org.jivesoftware.smackx.packet.DelayInformation;
import org.jivesoftware.smackx.provider.DelayInformationProvider;
import org.xmlpull.v1.XmlPullParser;

public class j extends DelayInformationProvider {

    public PacketExtension parseExtension(XmlPullParser parser) throws Exception {
        String elementName = parser.getName();
        String namespace = parser.getNamespace();
        return new org.a.b.h.j((DelayInformation) super.parseExtension(parser), elementName, namespace);
    }
}
