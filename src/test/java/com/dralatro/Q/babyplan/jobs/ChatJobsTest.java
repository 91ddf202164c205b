/*
 * Drives the app's chat, friend and conversation screens against a local XMPP server. Each other
 * person is a Friend: a Smack connection that logs in, accepts every subscription request and
 * records each packet it receives. Tests create Friends through friend(), which registers them so
 * the @After hook disconnects each one. meWithFriends builds mutual roster entries for the app's
 * own account over a temporary connection before the app logs in. Friend's readers lock the same
 * monitor that processPacket takes on Smack's listener thread, and the static row and awaitNext
 * helpers are shared with the other job tests.
 */
package com.dralatro.Q.babyplan.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;

import com.dralatro.Q.babyplan.R;
import com.dralatro.Q.babyplan.provider.MsgColumns;
import com.dralatro.Q.babyplan.ui.ChattingActivity;
import com.dralatro.Q.babyplan.ui.FriendInfoScene;
import com.dralatro.Q.babyplan.ui.UserInfoScene;
import com.dralatro.Q.babyplan.ui.SearchAndAddFriends;
import com.dralatro.standin.xmpp.XmppStandin;

import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.PacketListener;
import org.jivesoftware.smack.Roster;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.filter.PacketTypeFilter;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.Packet;
import org.jivesoftware.smack.packet.Presence;
import org.jivesoftware.smack.packet.RosterPacket;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

/** Chat jobs with a second person on another phone (a plain XMPP client against the stand-in). */
public class ChatJobsTest extends StandinTestBase {

    /** The other person: their own phone, logged in to the stand-in XMPP server. */
    static class Friend implements PacketListener {
        final String name;
        final XMPPConnection conn;
        /**
         * Each packet delivered to this connection, appended by processPacket on Smack's thread;
         * the shown readers all hold this Friend's lock, here or through synchronized(friend)
         * blocks elsewhere.
         */
        final List<Packet> got = new ArrayList<>();

        Friend(String name) throws Exception {
            this.name = name;
            // Plain connection to the loopback server on the base class's xmppPort, addressed by
            // the server's domain; security is disabled, so no TLS is negotiated.
            ConnectionConfiguration config = new ConnectionConfiguration("127.0.0.1", xmppPort, XmppStandin.DOMAIN);
            config.setSecurityMode(ConnectionConfiguration.SecurityMode.disabled);
            conn = new XMPPConnection(config);
            conn.connect();
            // A PacketTypeFilter on Packet.class matches every packet; it is added before login so
            // presences and roster pushes answering the login are recorded too.
            conn.addPacketListener(this, new PacketTypeFilter(Packet.class));
            conn.login(name, "secret1", "phone");
            // With accept_all, incoming subscribe requests are approved without the test
            // answering, so an add from the app completes on this side by itself.
            conn.getRoster().setSubscriptionMode(Roster.SubscriptionMode.accept_all);
        }

        String jid() {
            // Bare JID with no resource, e.g. name "bob" gives "bob@" plus the domain; incoming
            // packets carry a resource, which is why gotPresence compares by prefix.
            return name + "@" + XmppStandin.DOMAIN;
        }

        /** Smack 3.2.1's disconnect waits until the server closes the socket; a teardown gives it five seconds. */
        void leave() throws InterruptedException {
            // Disconnect runs on its own daemon thread so that one still blocked after the join
            // cannot keep the JVM alive; join returns after the timeout whether or not it
            // finished.
            Thread t = new Thread(conn::disconnect);
            t.setDaemon(true);
            t.start();
            t.join(5000);
        }

        @Override
        public synchronized void processPacket(Packet packet) {
            got.add(packet);
        }

        /**
         * Reads the app's JSON format: body {"type":"text","body":{"text":"hello bob"},...} yields
         * "hello bob". Messages with no body are skipped; a body that is not JSON or lacks
         * body.text throws JSONException out of the caller's condition.
         */
        synchronized List<String> chatTexts() throws Exception {
            List<String> texts = new ArrayList<>();
            for (Packet p : got) {
                if (p instanceof Message && ((Message) p).getBody() != null) {
                    texts.add(new JSONObject(((Message) p).getBody()).getJSONObject("body").getString("text"));
                }
            }
            return texts;
        }

        synchronized boolean gotPresence(Presence.Type type, String from) {
            for (Packet p : got) {
                // startsWith lets a bare JID or a bare account name match a full sender JID with
                // resource; an account whose name merely begins with the same text would match as
                // well.
                if (p instanceof Presence && ((Presence) p).getType() == type && p.getFrom().startsWith(from)) {
                    return true;
                }
            }
            return false;
        }

        /** Replies in the app's own message format (JSON body with a text part). */
        void say(String to, String text) throws Exception {
            Message m = new Message(to, Message.Type.chat);
            // Same shape that chatTexts parses: type "text", nested body.text, the sender's bare
            // JID and sendTime as a string of epoch milliseconds.
            m.setBody(new JSONObject().put("type", "text").put("body", new JSONObject().put("text", text))
                    .put("sender", jid()).put("sendTime", String.valueOf(System.currentTimeMillis())).toString());
            conn.sendPacket(m);
        }

        void befriend(String other) throws Exception {
            // Adding the entry sends a subscribe request, with the nickname taken as the part
            // before '@' ("bob@host" gives "bob") and no groups; a JID without '@' makes indexOf
            // return -1 and substring throw.
            conn.getRoster().createEntry(other, other.substring(0, other.indexOf('@')), null);
        }
    }

    /**
     * Friends created by this test instance; friendsLeave disconnects each after the test.
     */
    final List<Friend> friends = new ArrayList<>();

    Friend friend(String prefix) throws Exception {
        Friend f = new Friend(account(prefix));
        friends.add(f);
        return f;
    }

    @After
    public void friendsLeave() throws InterruptedException {
        for (Friend f : friends) {
            f.leave();
        }
    }

    static String jid(String name) {
        // Bare JID for an account name that has no Friend of its own, such as the one the app logs
        // in with.
        return name + "@" + XmppStandin.DOMAIN;
    }

    int rows(android.net.Uri uri, String where, String... args) {
        // Counts the rows of a content query; a null cursor counts as zero, and try-with-resources
        // closes the cursor.
        try (Cursor c = app.getContentResolver().query(uri, null, where, args, null)) {
            return c == null ? 0 : c.getCount();
        }
    }

    @Test
    public void j13SearchUserAndAddFriend() throws Exception {
        // The app user asks a stranger, then bob, for friendship, and finally reaches bob's
        // profile again by scanning his profile code.
        String me = account("me");
        Friend bob = friend("bob");
        Activity main = login(me, "secret1");
        Activity search = open(SearchAndAddFriends.class, new Intent().putExtra("isBoth", false));
        type(search, R.id.account_id, "nobody77");
        click(search.findViewById(R.id.search_id));
        // A search for an unknown name must produce a dialog with the search-failed text; it is
        // dismissed before the next search.
        await("not found", () -> ((android.app.Dialog) org.robolectric.shadows.ShadowDialog.getLatestDialog()) != null
                && screenText(org.robolectric.shadows.ShadowDialog.getLatestDialog().getWindow().getDecorView())
                        .contains(search.getString(R.string.search_friend_fail)));
        org.robolectric.shadows.ShadowDialog.getLatestDialog().dismiss();

        type(search, R.id.account_id, bob.name);
        click(search.findViewById(R.id.search_id));
        Activity info = awaitNext(search);
        assertEquals(UserInfoScene.class, info.getClass());
        click(info.findViewById(R.id.add));
        // me is the bare account name, not a JID; gotPresence's prefix match still finds the
        // subscribe from the app's full JID.
        await("bob asked", () -> bob.gotPresence(Presence.Type.subscribe, me));
        // bob's accept_all approves the request, so an entry for the app's user appears in his
        // roster.
        await("bob in my roster", () -> bob.conn.getRoster().getEntry(jid(me)) != null);
        // bob's profile code, as his profile screen shows it, scanned on the add-friend screen
        Activity scan = open(SearchAndAddFriends.class, new Intent().putExtra("isBoth", false));
        // The scan button starts a scanner activity; receiveResult then hands back a result as if
        // that activity returned RESULT_OK, with a URL whose account parameter names bob.
        click(scan.findViewById(R.id.show_scan_tdc));
        org.robolectric.Shadows.shadowOf(scan).receiveResult(org.robolectric.Shadows.shadowOf(scan).getNextStartedActivity(),
                Activity.RESULT_OK, new Intent().putExtra("result", "http://mall.example:12680/q5/toAndroid.php"
                        + "?mode=AutoDownloadAPK&package=com.dralatro.Q.babyplan&account=" + bob.name));
        assertEquals(UserInfoScene.class, awaitNext(scan).getClass());
        main.finish();
    }

    @Test
    public void j10ChatTwoMessagesEachWay() throws Exception {
        String me = account("me");
        Friend bob = friend("bob");
        // bob asks for friendship before the app logs in, so the app starts with bob's request on
        // the server.
        bob.befriend(jid(me));
        Activity main = login(me, "secret1");
        Activity chat = open(ChattingActivity.class, new Intent().putExtra("jid", bob.jid())
                .putExtra("XMPP_USERNAME", bob.name).putExtra("conversationID", -1L).putExtra("roomID", ""));
        // The first send click comes before any text is typed; bob must still end up with exactly
        // two texts, so it sends nothing.
        click(chat.findViewById(R.id.send_msg));
        type(chat, R.id.edit, "hello bob");
        click(chat.findViewById(R.id.send_msg));
        type(chat, R.id.edit, "are you there?");
        click(chat.findViewById(R.id.send_msg));
        await("bob got both", () -> bob.chatTexts().size() == 2);
        assertEquals("[hello bob, are you there?]", bob.chatTexts().toString());

        bob.say(jid(me), "hi!");
        bob.say(jid(me), "yes, here");
        // Counts every row of the message table: the two sent texts plus the two replies make
        // four.
        await("both replies stored", () -> rows(MsgColumns.CONTENT_URI, null) == 4);
        await("chat shows four", () -> screenText(chat).contains("yes, here") && screenText(chat).contains("hello bob"));
        main.finish();
    }

    @Test
    public void j14AcceptTwoFriendRequests() throws Exception {
        String me = account("me");
        Activity main = login(me, "secret1");
        // Friends are created after the app is online, so both requests arrive while it is
        // running.
        Friend bob = friend("bob");
        Friend carol = friend("carol");
        bob.befriend(jid(me));
        carol.befriend(jid(me));
        await("requests listed", () -> screenText(main).contains(main.getString(R.string.str_new_friend)));
        tap(main.getWindow().getDecorView(), main.getString(R.string.str_new_friend));
        Activity requests = next(main);
        await("both asking", () -> screenText(requests).contains(bob.name) && screenText(requests).contains(carol.name));
        for (Friend f : new Friend[] {bob, carol}) {
            click(row(requests, f.name).findViewById(R.id.agree_btn));
            // Accepting makes the friend's entry for the app's user a two-way subscription (type
            // both).
            await(f.name + " accepted", () -> f.conn.getRoster().getEntry(jid(me)).getType() == RosterPacket.ItemType.both);
        }
        main.finish();
    }

    /** Friends made earlier (both ways) on the server, before this phone logs in as me. */
    String meWithFriends(Friend... others) throws Exception {
        // A second connection as the app's own account; the subscribe handshakes run on the server
        // before the app signs in.
        Friend me = new Friend(account("me"));
        for (Friend f : others) {
            me.befriend(f.jid());
            // Once f's accept_all has approved, the roster entry for me exists on f's side; only
            // then does f ask back.
            await(f.name + " asked", () -> f.conn.getRoster().getEntry(me.jid()) != null);
            f.befriend(me.jid());
            // Both directions are complete once me's entry for f has type both.
            await(f.name + " befriended", () -> me.conn.getRoster().getEntry(f.jid()) != null
                    && me.conn.getRoster().getEntry(f.jid()).getType() == RosterPacket.ItemType.both);
        }
        // This connection is not in friends, so it is disconnected here and not by the teardown;
        // the app then logs in as the same account.
        me.conn.disconnect();
        return me.name;
    }

    @Test
    public void j16ContactListThenJ15RenameAndDelete() throws Exception {
        Friend bob = friend("bob");
        Friend carol = friend("carol");
        // The mutual friendships exist before login, so the roster screen loads them from the
        // server.
        String me = meWithFriends(bob, carol);
        Activity main = login(me, "secret1");
        click(main.findViewById(R.id.rosterBtn));
        Activity roster = next(main);
        await("both friends listed", () -> screenText(roster).contains(bob.name) && screenText(roster).contains(carol.name));

        tap(roster.getWindow().getDecorView(), bob.name);
        Activity info = next(roster);
        assertEquals(FriendInfoScene.class, info.getClass());
        click(info.findViewById(R.id.modify_nick));
        // The edit panel counts as open once its return button is enabled.
        await("edit panel", () -> info.findViewById(R.id.modify_layout).findViewById(R.id.returnBtn).isEnabled());
        type(info, R.id.nick_edit, "Uncle Bob");
        // The edit panel's menu button saves the typed nickname.
        click(info.findViewById(R.id.modify_layout).findViewById(R.id.menuBtn));
        await("renamed", () -> "Uncle Bob".equals(((android.widget.TextView) info.findViewById(R.id.nick)).getText().toString()));

        click(info.findViewById(R.id.delete));
        click(org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.yes));
        // Deletion passes whether bob's entry for the app user disappears or merely stops being
        // two-way.
        await("bob removed on the server", () -> bob.conn.getRoster().getEntry(jid(me)) == null
                || bob.conn.getRoster().getEntry(jid(me)).getType() != RosterPacket.ItemType.both);
        main.finish();
    }

    @Test
    public void j9ConversationListOpenAndDelete() throws Exception {
        Friend bob = friend("bob");
        Friend carol = friend("carol");
        String me = meWithFriends(bob, carol);
        Activity main = login(me, "secret1");
        // Both friends must see the app's user as available before writing, so their messages
        // arrive while the app is online.
        await("me online", () -> bob.conn.getRoster().getPresence(jid(me)).isAvailable()
                && carol.conn.getRoster().getPresence(jid(me)).isAvailable());
        bob.say(jid(me), "dinner at six");
        carol.say(jid(me), "see you soon");
        // Each conversation row on the main screen shows its latest message text.
        await("two conversations", () -> screenText(main).contains("dinner at six") && screenText(main).contains("see you soon"));

        tap(main.getWindow().getDecorView(), "dinner at six");
        Activity chat = next(main);
        assertEquals(ChattingActivity.class, chat.getClass());
        await("chat with bob", () -> screenText(chat).contains("dinner at six"));
        chat.finish();

        // A long click on the conversation row opens a confirm dialog; idle() lets the dialog show
        // before it is looked up.
        row(main, "see you soon").findViewById(R.id.item_id).performLongClick();
        idle();
        click(org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.yes));
        await("carol's conversation gone", () -> !screenText(main).contains("see you soon"));
        assertTrue(screenText(main).contains("dinner at six"));
        main.finish();
    }

    /** The list row showing the text. */
    static android.view.View row(Activity a, String text) {
        // The view showing the text is found first, then the walk climbs until the direct parent
        // is an AdapterView, giving the list row. The text must sit inside an AdapterView, or the
        // walk leaves the view tree and fails.
        android.view.View v = find(a.getWindow().getDecorView(), text);
        while (!(v.getParent() instanceof android.widget.AdapterView)) {
            v = (android.view.View) v.getParent();
        }
        return v;
    }

    /** The next screen, once the app has opened one. */
    static Activity awaitNext(Activity from) throws Exception {
        // A one-slot array holds the peeked intent, since the lambda can only capture effectively
        // final variables.
        Intent[] next = new Intent[1];
        await("next screen from " + from.getClass().getSimpleName(),
                () -> (next[0] = org.robolectric.Shadows.shadowOf(from).peekNextStartedActivity()) != null);
        return next(from);
    }
}
