// Replacement for the XMPP extension library class the app calls by this name; written on Smack 3.2.1 (which has
// no carbons): asks the server to turn message carbons (XEP-0280) on or off.
package org.a.b.b;

import org.jivesoftware.smack.Connection;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.packet.IQ;

public class d {
    private final Connection connection;

    private d(Connection connection) {
        this.connection = connection;
    }

    public static d a(XMPPConnection connection) {
        return new d(connection);
    }

    public void a(final boolean enable) {
        IQ request = new IQ() {
            public String getChildElementXML() {
                return "<" + (enable ? "enable" : "disable") + " xmlns=\"urn:xmpp:carbons:2\"/>";
            }
        };
        request.setType(IQ.Type.SET);
        connection.sendPacket(request);
    }
}
