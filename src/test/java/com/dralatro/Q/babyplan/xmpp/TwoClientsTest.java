/*
 * Runs one test as two app instances in two JVMs. Without the twoclients.b property this JVM plays
 * A and starts a copy of itself that plays B, passing it the account names, room name and marker
 * directory. The two take turns, paced by empty marker files in that directory. B signs in and
 * marks b-online; A sends a friend request, which B finds in its new-friends table and agrees to;
 * both then wait until each roster shows the other as "both", and A's chat message must reach B's
 * message table, conversation list and screen. A next creates a room and marks room, B joins and
 * marks b-joined, and each must see the other's room message in its own table, after which A waits
 * for B's process to exit with status 0 and removes the directory.
 */
package com.dralatro.Q.babyplan.xmpp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.database.Cursor;
import android.net.Uri;

import com.dralatro.Q.babyplan.jobs.StandinTestBase;
import com.dralatro.Q.babyplan.model.Message2;
import com.dralatro.Q.babyplan.model.MessageType;
import com.dralatro.Q.babyplan.provider.AddFriendsContract;
import com.dralatro.Q.babyplan.provider.ConversationContract;
import com.dralatro.Q.babyplan.provider.ImDataUtils;
import com.dralatro.Q.babyplan.provider.MsgColumns;
import com.dralatro.Q.babyplan.roster.AgreeAddTask;
import com.dralatro.Q.babyplan.service.BabyPlanService;
import com.dralatro.Q.babyplan.util.CommonUtils;
import com.dralatro.standin.xmpp.XmppStandin;

import org.junit.Test;

import java.io.File;
import java.lang.management.ManagementFactory;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.jivesoftware.smack.RosterEntry;
import org.jivesoftware.smackx.muc.MultiUserChat;

/**
 * Two phones, each the whole app in its own process (the app keeps the signed-in account in
 * process-wide statics, as a phone does): this JVM is account A; a second JVM runs this test as
 * account B against this JVM's stand-ins. Both go only through the app's own service, connection,
 * roster and ImDataUtils code; marker files pace the two.
 */
public class TwoClientsTest extends StandinTestBase {

    /** Set in B's JVM: "a b room syncDir". */
    static final String PEER = System.getProperty("twoclients.b");
    /**
     * The marker directory: A creates it, and B gets its path as the fourth field of twoclients.b.
     */
    static File sync;
    /**
     * Only A sets this; in B it stays null, so awaitStep skips the liveness check there.
     */
    static Process peer;

    @Test
    public void twoPhonesBefriendChatAndTalkInOneRoom() throws Exception {
        if (PEER != null) {
            // Fields are split on single spaces, so no account, room name or directory path may
            // contain one.
            String[] p = PEER.split(" ");
            sync = new File(p[3]);
            phoneB(p[0], p[1], p[2]);
            return;
        }
        // nanoTime makes the room name new on each run, e.g. fam812345678901.
        String a = account("a"), b = account("b"), room = "fam" + System.nanoTime();
        sync = Files.createTempDirectory("twoclients").toFile();
        List<String> cmd = new ArrayList<>();
        cmd.add(System.getProperty("java.home") + "/bin/java");
        // The child reuses this JVM's own options; of the system properties, only robolectric.*
        // and maven.* ones are copied below.
        cmd.addAll(ManagementFactory.getRuntimeMXBean().getInputArguments());
        for (String key : System.getProperties().stringPropertyNames()) {
            if (key.startsWith("robolectric.") || key.startsWith("maven.")) {
                cmd.add("-D" + key + "=" + System.getProperty(key));
            }
        }
        cmd.add("-Dstandins=" + (http == null ? System.getProperty("standins")
                : http.baseUrl().replace("http://", "").replace("/", "") + ":" + xmppPort));
        cmd.add("-Dtwoclients.b=" + a + " " + b + " " + room + " " + sync);
        cmd.add("-cp");
        cmd.add(System.getProperty("java.class.path"));
        cmd.add("org.junit.runner.JUnitCore");
        cmd.add(TwoClientsTest.class.getName());
        // B's output and errors go to b.log in the marker directory, which tail reads when
        // reporting a failure.
        peer = new ProcessBuilder(cmd).redirectErrorStream(true).redirectOutput(new File(sync, "b.log")).start();
        try {
            phoneA(a, b, room);
            // After A's part, B gets up to 60 seconds to finish; JUnitCore exits with 0 only when
            // every test passed.
            assertTrue("phone B still running", peer.waitFor(60, TimeUnit.SECONDS));
            assertEquals("phone B failed:\n" + tail(), 0, peer.exitValue());
        } finally {
            // This runs even when A fails, so B is killed and the flat marker directory is emptied
            // before it is deleted.
            peer.destroyForcibly();
            for (File f : sync.listFiles()) {
                f.delete();
            }
            sync.delete();
        }
    }

    void phoneA(String a, String b, String room) throws Exception {
        Activity main = login(a, "secret1");
        BabyPlanService service = app.getService();
        await("A online", service::isConnected);
        // The wait for B is much longer than the others, since B must first start a JVM and
        // Robolectric.
        awaitStep("b-online", 150000);
        // This is what puts A's request into B's new-friends table, where phoneB waits for it.
        service.sendWithId(jid(b), b, "unfiled");
        await("A and B friends, seen by A", () -> "both".equals(relation(service, jid(b))));
        service.sendMessage(jid(b), text(a, "hello B"));

        MultiUserChat muc = ImDataUtils.createRoom(app, service.getConnection(), jid(a), room,
                "{\"name\":\"" + room + "\"}", null);
        service.registerPacketListener(muc.getRoom(), muc);
        // B builds the room JID itself from the room name and the conference suffix, so it must
        // match muc.getRoom().
        step("room");
        // A posts only once B has joined, so B is in the room to receive the message.
        awaitStep("b-joined", 30000);
        service.sendMessage(muc.getRoom(), text(a, "picnic sunday"));
        // Room messages are stored with the room JID plus a resource as sender, hence the "/%"
        // pattern.
        await("B's room message in A's table", () -> rows(MsgColumns.CONTENT_URI, a,
                "_sender like ? and _content like ?", muc.getRoom() + "/%", "%we bring cake%") == 1);
        main.finish();
    }

    void phoneB(String a, String b, String room) throws Exception {
        Activity main = login(b, "secret1");
        BabyPlanService service = app.getService();
        await("B online", service::isConnected);
        step("b-online");
        // A one-element array lets the polled lambda record the id it found, since captured locals
        // must be effectively final.
        long[] request = new long[1];
        // firstId gives 0 when no row matches, so a positive id means A's request has arrived.
        await("A's request in B's new-friends table", () -> (request[0] = firstId(AddFriendsContract.contentUri, b, jid(a))) > 0);
        // run() is called directly on this thread rather than handed to an executor.
        new AgreeAddTask(service, request[0], jid(b), jid(a), a, service.getConnection(), null).run();
        await("A and B friends, seen by B", () -> "both".equals(relation(service, jid(a))));

        await("A's message in B's table", () -> rows(MsgColumns.CONTENT_URI, b,
                "_sender like ? and _content like ?", jid(a) + "/%", "%hello B%") == 1);
        await("and in B's conversation list", () -> rows(ConversationContract.contentUri, b,
                "_from like ? and _msg=?", jid(a) + "%", "hello B") == 1 && screenText(main).contains("hello B"));

        awaitStep("room", 20000);
        String roomJid = room + CommonUtils.getConferenceAtName(app);
        MultiUserChat muc = ImDataUtils.joinRoom(app, jid(b), b, roomJid, "", service.getConnection(), new int[1]);
        service.registerPacketListener(roomJid, muc);
        step("b-joined");
        await("A's room message in B's table", () -> rows(MsgColumns.CONTENT_URI, b,
                "_sender like ? and _content like ?", roomJid + "/%", "%picnic sunday%") == 1);
        // B replies only after seeing A's post; A waits for this reply before finishing, and B's
        // process then exits.
        service.sendMessage(roomJid, text(b, "we bring cake"));
        main.finish();
    }

    /** The account's key: the owner of its rows. */
    static String jid(String name) {
        // Rows are owned by the bare JID; e.g. "a" gives "a@" followed by XmppStandin.DOMAIN.
        return name + "@" + XmppStandin.DOMAIN;
    }

    /** A text message as the chat screen builds it. */
    static String text(String from, String s) throws Exception {
        // The message's toString form, with the sender extra, is what goes out as the body.
        Message2 m = new Message2();
        m.putExtra("sender", jid(from));
        m.setText(MessageType.PLANTEXT, s);
        return m.toString();
    }

    static String relation(BabyPlanService service, String jid) {
        RosterEntry entry = service.getConnection().getRoster().getEntry(jid);
        // Null when the roster has no entry for jid; the callers wait for "both".
        return entry == null ? null : String.valueOf(entry.getType());
    }

    int rows(Uri uri, String owner, String where, String... args) {
        // The owner's JID goes first, matching the "_owner=? and " prefix; e.g. rows(uri, "b",
        // "_msg=?", "x") queries with {jid("b"), "x"}.
        String[] all = new String[args.length + 1];
        all[0] = jid(owner);
        System.arraycopy(args, 0, all, 1, args.length);
        try (Cursor c = app.getContentResolver().query(uri, null, "_owner=? and " + where, all, null)) {
            // A null cursor counts as no rows.
            return c == null ? 0 : c.getCount();
        }
    }

    long firstId(Uri uri, String owner, String from) {
        try (Cursor c = app.getContentResolver().query(uri, new String[] {"_id"}, "_owner=? and _from=?",
                new String[] {jid(owner), from}, null)) {
            // Returns 0 when no row matches or the query gives no cursor.
            return c != null && c.moveToFirst() ? c.getLong(0) : 0;
        }
    }

    static void step(String name) throws Exception {
        // Only the file's existence is the signal, so an empty file is enough and a file already
        // there is left as it is.
        new File(sync, name).createNewFile();
    }

    /** Waits for the other phone's marker, idling this phone. */
    static void awaitStep(String name, long ms) throws Exception {
        // Each 50 ms round idles this phone, fails if B has exited and fails once ms have passed;
        // e.g. 20000 allows twenty seconds.
        long end = System.currentTimeMillis() + ms;
        while (!new File(sync, name).exists()) {
            idle();
            assertTrue("the other phone stopped before " + name + ":\n" + tail(), peer == null || peer.isAlive());
            assertTrue("timed out waiting for the other phone: " + name, System.currentTimeMillis() < end);
            Thread.sleep(50);
        }
    }

    static String tail() {
        try {
            String log = new String(Files.readAllBytes(new File(sync, "b.log").toPath()), "UTF-8");
            // Keeps the last 4000 characters, e.g. from offset 6000 of a 10000-character log; a
            // log that cannot be read gives "".
            return log.substring(Math.max(0, log.length() - 4000));
        } catch (Exception e) {
            return "";
        }
    }
}
