// Replacement for the XMPP extension library class the app calls by this name; hands the work on to Smack 3.2.1 (MultiUserChat).
package org.a.b.g;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.a.a.ap;
import org.a.a.aq;
import org.a.a.s;
import org.a.b.b_2;
import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smackx.muc.Affiliate;
import org.jivesoftware.smackx.muc.MultiUserChat;

public class f extends MultiUserChat {

    public f(ap connection, String room) {
        super(connection, room);
    }

    public static r a(ap connection, String room) throws aq {
        try {
            return new r(getRoomInfo(connection, room));
        } catch (XMPPException e) {
            throw new aq(e);
        }
    }

    public static void a(ap connection, d listener) {
        addInvitationListener(connection, listener);
    }

    public String a() {
        return getRoom();
    }

    /** Creates the room, joining it under the nickname. */
    public void a(String nickname) throws aq {
        try {
            create(nickname);
        } catch (XMPPException e) {
            throw new aq(e);
        }
    }

    public void a(String nickname, String password, c history, long timeout) throws aq {
        try {
            join(nickname, password, history, timeout);
        } catch (XMPPException e) {
            throw new aq(e);
        }
    }

    public void a(s listener) {
        addMessageListener(listener);
    }

    /** Presence of the room's occupants goes to the listener. */
    public void b(s listener) {
        addParticipantListener(listener);
    }

    public void a(b_2 form) throws aq {
        try {
            sendConfigurationForm(form.toSmack());
        } catch (XMPPException e) {
            throw new aq(e);
        }
    }

    /** Destroys the room. */
    public void a(String reason, String alternateJid) throws aq {
        try {
            destroy(reason, alternateJid);
        } catch (XMPPException e) {
            throw new aq(e);
        }
    }

    public void b() {
        leave();
    }

    public void b(String jid) throws aq {
        try {
            grantMembership(jid);
        } catch (XMPPException e) {
            throw new aq(e);
        }
    }

    /** Invites the user. */
    public void b(String user, String reason) {
        invite(user, reason);
    }

    public void c(String nickname) throws aq {
        try {
            grantVoice(nickname);
        } catch (XMPPException e) {
            throw new aq(e);
        }
    }

    public b_2 c() throws aq {
        try {
            return new b_2(getConfigurationForm());
        } catch (XMPPException e) {
            throw new aq(e);
        }
    }

    public String d() {
        return getSubject();
    }

    public void d(String text) throws aq {
        try {
            sendMessage(text);
        } catch (XMPPException e) {
            throw new aq(e);
        }
    }

    public Collection<a_2> e() throws aq {
        try {
            List<a_2> members = new ArrayList<a_2>();
            for (Affiliate affiliate : getMembers()) {
                members.add(new a_2(affiliate));
            }
            return members;
        } catch (XMPPException e) {
            throw new aq(e);
        }
    }
}
