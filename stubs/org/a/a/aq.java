// Replacement for the XMPP client library class the app calls by this name; hands the work on to Smack 3.2.1 (XMPPException).
package org.a.a;

import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smack.packet.XMPPError;

public class aq extends XMPPException {

    public aq(String message) {
        super(message);
    }

    public aq(XMPPError error) {
        super(error);
    }

    /** Carries a Smack failure on with the same message, error and cause. */
    public aq(XMPPException e) {
        super(e.getMessage(), e.getXMPPError(), e.getWrappedThrowable());
    }

    public Throwable a() {
        return getWrappedThrowable();
    }
}
