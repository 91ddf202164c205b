// Replacement for the XMPP client library class the app calls by this name; hands the work on to Smack 3.2.1 (Packet): a view of a Smack packet.
package org.a.a.c;

import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.Packet;
import org.jivesoftware.smack.packet.PacketExtension;
import org.jivesoftware.smack.packet.Presence;
import org.jivesoftware.smack.packet.XMPPError;

public class m {
    private final Packet packet;

    m(Packet packet) {
        this.packet = packet;
    }

    /** The packet as the app's types show it: message, presence, IQ (the app's own IQ object when it made it). */
    public static m of(Packet packet) {
        if (packet instanceof d.Q) {
            return ((d.Q) packet).owner;
        }
        if (packet instanceof Message) {
            return new h((Message) packet);
        }
        if (packet instanceof Presence) {
            return new o((Presence) packet);
        }
        if (packet instanceof IQ) {
            return new d((IQ) packet) {
                public String f() {
                    return ((IQ) toSmack()).getChildElementXML();
                }
            };
        }
        return new m(packet);
    }

    public Packet toSmack() {
        return packet;
    }

    public String k() {
        return packet.getPacketID();
    }

    public String l() {
        return packet.getTo();
    }

    public String m() {
        return packet.getFrom();
    }

    public XMPPError n() {
        return packet.getError();
    }

    public void h(String to) {
        packet.setTo(to);
    }

    public void i(String from) {
        packet.setFrom(from);
    }

    public String i() {
        return packet.toXML();
    }

    public PacketExtension j(String namespace) {
        return packet.getExtension(namespace);
    }

    public PacketExtension c(String elementName, String namespace) {
        return packet.getExtension(elementName, namespace);
    }

    public void a(n extension) {
        packet.addExtension(extension);
    }
}
