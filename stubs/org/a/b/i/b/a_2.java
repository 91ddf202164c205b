// Replacement for the XMPP extension library class the app calls by this name; written on Smack 3.2.1 (which has
// no ping): reads a ping IQ.
package org.a.b.i.b;

import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.provider.IQProvider;
import org.xmlpull.v1.XmlPullParser;

public class a_2 implements IQProvider {

    public IQ parseIQ(XmlPullParser parser) {
        return new org.a.b.i.a.a_2();
    }
}
