// Replacement for the XMPP client library class the app calls by this name; hands the work on to Smack 3.2.1 (XMPPConnection).
package org.a.a;

import org.a.a.b.f;
import org.a.a.c.m;
import org.jivesoftware.smack.ChatManager;
import org.jivesoftware.smack.MessageListener;
import org.jivesoftware.smack.Roster;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.XMPPException;

public class ap extends XMPPConnection implements h {

    public ap(k config) {
        super(config);
    }

    public void B() throws aq {
        try {
            connect();
        } catch (XMPPException e) {
            throw new aq(e);
        }
    }

    public void a(String user, String password, String resource) throws aq {
        try {
            login(user, password, resource);
        } catch (XMPPException e) {
            throw new aq(e);
        }
    }

    public void a(m packet) {
        sendPacket(packet.toSmack());
    }

    public q a(f filter) {
        return new q(createPacketCollector(filter));
    }

    public void a(s listener) {
        removePacketListener(listener);
    }

    public void a(s listener, f filter) {
        addPacketListener(listener, filter);
    }

    public void b(s listener, f filter) {
        addPacketSendingListener(listener, filter);
    }

    public void a(n listener) {
        addConnectionListener(listener);
    }

    public String b() {
        return getServiceName();
    }

    public boolean h() {
        return isConnected();
    }

    public boolean i() {
        return isAuthenticated();
    }

    public Chats l() {
        return new Chats(getChatManager());
    }

    public void n() {
        disconnect();
    }

    public aa u() {
        Roster roster = getRoster();
        return roster == null ? null : new aa(roster);
    }

    /** The connection's chat manager. */
    public static class Chats {
        private final ChatManager manager;

        Chats(ChatManager manager) {
            this.manager = manager;
        }

        public c_2 a(String userJid, MessageListener listener) {
            return new c_2(manager.createChat(userJid, listener));
        }
    }
}
