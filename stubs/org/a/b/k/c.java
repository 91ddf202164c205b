// Replacement for the XMPP extension library class the app calls by this name; written on Smack 3.2.1 (which has
// no delivery receipts): tells listeners of arriving receipts (XEP-0184) and, once a() was
// called, answers each message that asks for a receipt.
package org.a.b.k;

import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import org.jivesoftware.smack.Connection;
import org.jivesoftware.smack.PacketListener;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.filter.PacketExtensionFilter;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.Packet;
import org.jivesoftware.smack.packet.PacketExtension;
import org.jivesoftware.smackx.ServiceDiscoveryManager;

public class c {
    private static final Map<Connection, c> managers = new WeakHashMap<Connection, c>();

    private final Connection connection;
    private final List<e> listeners = new CopyOnWriteArrayList<e>();
    private volatile boolean autoReceipts;

    private c(Connection connection) {
        this.connection = connection;
        ServiceDiscoveryManager discovery = ServiceDiscoveryManager.getInstanceFor(connection);
        if (discovery != null) {
            discovery.addFeature(b.NAMESPACE);
        }
        connection.addPacketListener(new PacketListener() {
            public void processPacket(Packet packet) {
                process(packet);
            }
        }, new PacketExtensionFilter(b.NAMESPACE));
    }

    public static synchronized c a(XMPPConnection connection) {
        c manager = managers.get(connection);
        if (manager == null) {
            manager = new c(connection);
            managers.put(connection, manager);
        }
        return manager;
    }

    /** Answers receipt requests from now on. */
    public void a() {
        autoReceipts = true;
    }

    public void a(e listener) {
        listeners.add(listener);
    }

    private void process(Packet packet) {
        PacketExtension receipt = packet.getExtension("received", b.NAMESPACE);
        if (receipt instanceof b.Receipt) {
            for (e listener : listeners) {
                listener.a(packet.getFrom(), packet.getTo(), ((b.Receipt) receipt).id);
            }
        }
        if (autoReceipts && packet.getExtension("request", b.NAMESPACE) != null) {
            Message answer = new Message(packet.getFrom(), Message.Type.normal);
            answer.addExtension(new b.Receipt("received", packet.getPacketID()));
            connection.sendPacket(answer);
        }
    }
}
