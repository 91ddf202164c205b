// Replacement for the XMPP extension library class the app calls by this name; hands the work on to Smack 3.2.1 (DelayInformation). It keeps the element
// name and namespace it was read from, so a lookup by either delay element finds it.
package org.a.b.h;

import org.jivesoftware.smackx.packet.DelayInfo;
import org.jivesoftware.smackx.packet.DelayInformation;

public class j extends DelayInformation {
    private final String elementName;
    private final String namespace;

    public j(DelayInformation read, String elementName, String namespace) {
        super(read.getStamp());
        setFrom(read.getFrom());
        setReason(read.getReason());
        this.elementName = elementName;
        this.namespace = namespace;
    }

    public String getElementName() {
        return elementName;
    }

    public String getNamespace() {
        return namespace;
    }

    public String toXML() {
        return "jabber:x:delay".equals(namespace) ? super.toXML() : new DelayInfo(this).toXML();
    }
}
