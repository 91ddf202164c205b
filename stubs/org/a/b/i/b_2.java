// Replacement for the XMPP extension library class the app calls by this name; written on Smack 3.2.1 (which has
// no ping): answers the pings a connection gets, at most one per minimum interval, and pings
// the server every ao.c() seconds when that is above 0.
package org.a.b.i;

import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.WeakHashMap;

import org.a.a.ao;
import org.jivesoftware.smack.Connection;
import org.jivesoftware.smack.PacketListener;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.filter.PacketFilter;
import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.packet.Packet;

public class b_2 {
    private static final Map<Connection, b_2> managers = new WeakHashMap<Connection, b_2>();

    private final Connection connection;
    private long minInterval;
    private long lastPong;

    private b_2(final Connection connection) {
        this.connection = connection;
        connection.addPacketListener(new PacketListener() {
            public void processPacket(Packet packet) {
                pong((IQ) packet);
            }
        }, new PacketFilter() {
            public boolean accept(Packet packet) {
                return packet instanceof org.a.b.i.a.a_2 && ((IQ) packet).getType() == IQ.Type.GET;
            }
        });
        if (ao.c() > 0) {
            long period = ao.c() * 1000L;
            new Timer(true).schedule(new TimerTask() {
                public void run() {
                    if (connection.isAuthenticated()) {
                        org.a.b.i.a.a_2 ping = new org.a.b.i.a.a_2();
                        ping.setTo(connection.getServiceName());
                        connection.sendPacket(ping);
                    }
                }
            }, period, period);
        }
    }

    public static synchronized b_2 a(XMPPConnection connection) {
        b_2 manager = managers.get(connection);
        if (manager == null) {
            manager = new b_2(connection);
            managers.put(connection, manager);
        }
        return manager;
    }

    /** Pings that come sooner than this many ms after the last answered one are not answered. */
    public synchronized void a(long ms) {
        minInterval = ms;
    }

    private synchronized void pong(IQ ping) {
        long now = System.currentTimeMillis();
        if (now - lastPong < minInterval) {
            return;
        }
        lastPong = now;
        connection.sendPacket(IQ.createResultIQ(ping));
    }
}
