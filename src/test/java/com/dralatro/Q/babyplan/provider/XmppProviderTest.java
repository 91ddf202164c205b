/*
 * Exercises the content provider XmppProvider through the app's ContentResolver under Robolectric.
 * Before each test, setUp registers it under the authority that BASE and the app's contract URIs
 * address. The first test takes seven tables, listed in one data array, through insert, row query,
 * keyed update, non-matching update and delete. The second replays, through ImDataUtils, the
 * writes made for received one-to-one messages and checks the stored messages and each
 * conversation's unread count. Both tests read values back through read, which asks for a single
 * column.
 */
package com.dralatro.Q.babyplan.provider;

import static org.junit.Assert.assertEquals;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import com.dralatro.Q.babyplan.model.Message2;
import com.dralatro.Q.babyplan.model.MessageType;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class XmppProviderTest {
	private static final String BASE = "content://com.dralatro.Q.babyplan.provider.BpProvider/";
	private ContentResolver resolver;

	@Before
	public void setUp() {
		// The authority must match the one in BASE, or resolver calls on those URIs find no
		// provider.
		Robolectric.setupContentProvider(XmppProvider.class, "com.dralatro.Q.babyplan.provider.BpProvider");
		resolver = RuntimeEnvironment.getApplication().getContentResolver();
	}

	/**
	 * Gives the requested column of the first matching row as a string, or null when nothing
	 * matches; the finally closes the cursor even if getString throws.
	 */
	private String read(Uri uri, String column, String selection, String[] args) {
		Cursor c = resolver.query(uri, new String[] { column }, selection, args, null);
		try {
			return c.moveToFirst() ? c.getString(0) : null;
		} finally {
			c.close();
		}
	}

	@Test
	public void everyTableInsertsQueriesUpdatesAndDeletes() {
		// table, key column and value, a second required column and value, the changed column,
		// its first and its new value
		String[][] tables = {
				{ "Conversation", "_owner", "me", "_from", "bob@host", "_msg", "hi", "bye" },
				{ "RosterGroup", "_owner", "me", "_owner", "me", "_groupName", "friends", "family" },
				{ "Roster", "_owner", "me", "_jid", "bob@host", "_nickname", "bob", "rob" },
				{ "Msg", "_owner", "me", "_sender", "bob@host", "_content", "hello", "edited" },
				{ "VCard", "_jid", "bob@host", "_jid", "bob@host", "_nickName", "bob", "rob" },
				{ "MultiChatRoom", "_owner", "me", "_roomJid", "room@conference.host", "_roomName", "room", "hall" },
				{ "AddFriends", "_owner", "me", "_from", "bob@host", "_msg", "add me", "added" } };
		// For RosterGroup and VCard the second column repeats the key, so put overwrites it and
		// only two columns are inserted; e.g. RosterGroup stores _owner=me and _groupName=friends.
		for (String[] t : tables) {
			Uri table = Uri.parse(BASE + t[0]);
			ContentValues values = new ContentValues();
			values.put(t[1], t[2]);
			values.put(t[3], t[4]);
			values.put(t[5], t[6]);
			// The returned URI addresses the new row; querying it with no selection must give back
			// the first value t[6].
			Uri row = resolver.insert(table, values);
			assertEquals(t[0], t[6], read(row, t[5], null, null));

			ContentValues change = new ContentValues();
			change.put(t[5], t[7]);
			// An update on the row URI that also names the key must report exactly one changed
			// row.
			assertEquals(t[0], 1, resolver.update(row, change, t[1] + "=?", new String[] { t[2] }));
			assertEquals(t[0], t[7], read(table, t[5], t[1] + "=?", new String[] { t[2] }));
			// The same change on the table URI with key "other" matches nothing and must report 0,
			// so the provider applies the selection to table URIs.
			assertEquals(t[0], 0, resolver.update(table, change, t[1] + "=?", new String[] { "other" }));

			assertEquals(t[0], 1, resolver.delete(row, null, null));
			// With no selection this reads the whole table, so null means the delete left it
			// empty; the table must hold no other rows for this to pass.
			assertEquals(t[0], null, read(table, t[5], null, null));
		}
	}

	@Test
	public void receivedMessagesAreStoredAndRaiseTheirConversationsUnreadCount() throws Exception {
		android.content.Context context = RuntimeEnvironment.getApplication();
		// One timestamp for every message keeps the three inserts alike apart from sender and
		// text.
		long now = System.currentTimeMillis();
		// Bob writes from two resources, phone and pad, and Ann from one; the assertions below
		// expect Bob's two to share one conversation row.
		String[][] received = { { "bob@host/phone", "hi" }, { "bob@host/pad", "still there?" },
				{ "ann@host/phone", "hello" } };
		Uri bobConversation = null;
		for (String[] r : received) {
			// the steps the chat listener takes for a received one-to-one message
			Message2 msg = new Message2();
			msg.setText(MessageType.PLANTEXT, r[1]);
			ImDataUtils.insertMessageWithFile(context, "me@host", r[0], "me@host", msg, now, now, 1,
					msg.getType().toString(), "", "");
			Uri conversation = ImDataUtils.upsertConversation(context, "me@host", r[0],
					BabyPlanTab.CHAT_RECORD, r[1], now, now, 1);
			// Both of Bob's messages come here, and the URI from the last upsert is the one kept
			// for clearing.
			if (r[0].startsWith("bob")) {
				bobConversation = conversation;
			}
		}
		Cursor msgs = resolver.query(MsgColumns.CONTENT_URI, new String[] { "_id" }, "_owner=?",
				new String[] { "me@host" }, null);
		// All three messages are stored, one row each, under owner me@host.
		assertEquals(3, msgs.getCount());
		msgs.close();
		Cursor conversations = resolver.query(ConversationContract.contentUri,
				new String[] { "_newCounts", "_msg" }, "_from like ?", new String[] { "bob@host%" }, null);
		// Matching the bare JID with a trailing %, "bob@host%" finds one row for both resources,
		// counting 2 unread with the latest text as _msg.
		assertEquals(1, conversations.getCount());
		conversations.moveToFirst();
		assertEquals(2, conversations.getInt(0));
		assertEquals("still there?", conversations.getString(1));
		conversations.close();
		// read returns strings, so Ann's single unread message reads as "1".
		assertEquals("1", read(ConversationContract.contentUri, "_newCounts", "_from like ?",
				new String[] { "ann@host%" }));

		// opening the chat clears the count
		ImDataUtils.clearConversationCount(context, ContentUris.parseId(bobConversation));
		// The count is cleared by the row id parsed from the upserted URI, and reading that same
		// URI must then give "0".
		assertEquals("0", read(bobConversation, "_newCounts", null, null));
	}
}
