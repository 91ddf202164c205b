// Replacement for the XMPP client library class the app calls by this name; hands the work on to Smack 3.2.1 (Chat).
package org.a.a;

import org.jivesoftware.smack.Chat;
import org.jivesoftware.smack.XMPPException;

public class c_2 {
    private final Chat chat;

    c_2(Chat chat) {
        this.chat = chat;
    }

    public void a(String text) throws aq {
        try {
            chat.sendMessage(text);
        } catch (XMPPException e) {
            throw new aq(e);
        }
    }
}
