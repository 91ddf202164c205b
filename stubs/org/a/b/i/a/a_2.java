// Replacement for the XMPP extension library class the app calls by this name; written on Smack 3.2.1 (which has
// no ping): the XMPP ping IQ (XEP-0199).
package org.a.b.i.a;

public class a_2 extends org.jivesoftware.smack.packet.IQ {

    public String getChildElementXML() {
        return "<ping xmlns=\"urn:xmpp:ping\"/>";
    }
}
