/*
 * Rebuilds the signed-in account's local roster tables from the live XMPP roster, then syncs and
 * joins the account's group chat rooms. execute first fills a jid-to-nickname cache from the vCard
 * table, then deletes the owner's group and friend rows and reinserts each roster group, plus an
 * unfiled group, with rows built by buildFriendValues from that cache. The room list from
 * GroupListFetcher is parsed into PlanRecords, stored and joined. run moves all of this onto a new
 * thread through LoadRosterRunner.
 */
package com.dralatro.Q.babyplan.roster;

import android.app.Activity;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.util.Log;

import com.dralatro.Q.babyplan.MyApplication;
import com.dralatro.Q.babyplan.db.GroupListFetcher;
import com.dralatro.Q.babyplan.db.UserAccount;
import com.dralatro.Q.babyplan.dialogs.DialogInfo;
import com.dralatro.Q.babyplan.dialogs.RequestStatus;
import com.dralatro.Q.babyplan.dialogs.TaskType;
import com.dralatro.Q.babyplan.listener.PresenceListener;
import com.dralatro.Q.babyplan.listener.TaskCallback;
import com.dralatro.Q.babyplan.model.PlanRecord;
import com.dralatro.Q.babyplan.provider.ImDataUtils;
import com.dralatro.Q.babyplan.provider.RosterColumns;
import com.dralatro.Q.babyplan.provider.RosterGroupColumns;
import com.dralatro.Q.babyplan.provider.VCardColumns;
import com.dralatro.Q.babyplan.service.BabyPlanService;
import com.dralatro.Q.babyplan.util.CommonUtils;
import com.dralatro.Q.babyplan.xmpp.XmppConnectionManager;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;

import org.jivesoftware.smack.Roster;
import org.jivesoftware.smack.RosterEntry;
import org.jivesoftware.smack.RosterGroup;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smackx.muc.MultiUserChat;

public class LoadRosterTask extends BaseRosterTask {

	private Context context;

	private XMPPConnection connection;

	/**
	 * Jid-to-nickname cache from the vCard table; it is non-null only during execute, so
	 * buildFriendValues called elsewhere keeps the roster name.
	 */
	private HashMap nicknames;
	/**
	 * Set in execute from the context's Application when the context is an Activity or
	 * BabyPlanService; otherwise it stays null and nicknames are not pushed to the app cache.
	 */
	private MyApplication app = null;

	static boolean running = false;

	public LoadRosterTask(Context context, XMPPConnection connection, TaskCallback callback) {
		super(callback);
		this.context = context;
		this.connection = connection;
	}

	/**
	 * Inserts one roster row per entry under the given group row; an insert failure propagates to
	 * execute, which stops the whole load and reports the message in payload.
	 */
	private void insertGroupFriends(String groupName, long groupId,
									Collection entries, Roster roster,
									String owner) {
		try {
			Iterator iterator = entries.iterator();
			while (iterator.hasNext()) {
				RosterEntry entry = (RosterEntry) iterator.next();
				ContentValues values = buildFriendValues(connection,
						groupId, groupName, owner, entry);
				if (values != null)
					context.getContentResolver().insert(
							RosterColumns.CONTENT_URI, values);

			}
		} catch (Exception ex) {
			ex.printStackTrace();
			throw ex;
		}
	}

	/**
	 * Builds the roster row for one entry. The roster name is kept unless it fails
	 * CommonUtils.isNullOrText or equals the stripped name; then a cached vCard nickname for the
	 * jid replaces it, e.g. an empty name with cached "Nana" is stored as "Nana".
	 */
	public ContentValues buildFriendValues(XMPPConnection conn,
										   long groupId, String groupName, String owner, RosterEntry entry) {
		String name = CommonUtils.stripAfterAt(entry.getUser());
		String jid = CommonUtils.stripAfterSlash(entry.getUser());

		String nickname = entry.getName();
		if ((CommonUtils.isNullOrText(nickname) || nickname.equals(name))
				&& nicknames != null) {
			String cacheNickname = (String) nicknames.get(jid);
			if (!CommonUtils.isNullOrText(cacheNickname)) {
				nickname = cacheNickname;
			}
		}

		// Whatever nickname was chosen, including an uncached one, is also pushed to the
		// application-wide cache.
		if (app != null) {
			app.cacheNickname(jid, nickname);
		}

		ContentValues values = new ContentValues();
		values.put("_owner", owner);
		values.put("_jid", jid);
		values.put("_name", name);
		values.put("_groupName", groupName);
		values.put("_groupId", groupId);
		values.put("_relation", entry.getType().toString());
		values.put("_status", XmppConnectionManager.getPresenceOrdinal(conn.getRoster().getPresence(entry.getUser())));
		values.put("_nickname", nickname);

		return values;
	}

	@Override
	public DialogInfo execute() {
		DialogInfo result = createResult();
		// Without an authenticated connection the bare result from createResult is returned and no
		// table is touched.
		if (connection==null || !connection.isConnected() || !connection.isAuthenticated() ) {
			return result;
		}

		Log.i("dev-XmppLoadRosterRunnable", "--------getRoster");

		try {
			if (this.context instanceof Activity) {
				app = (MyApplication)((Activity) this.context).getApplication();
			} else if (this.context instanceof BabyPlanService) {
				app = (MyApplication)((BabyPlanService) this.context).getApplication();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		nicknames = new HashMap();
		Cursor cursor = null;

		try {

			String owner = UserAccount.getInstance(context).getScopedKey();

			////update nick data////
			try {
				cursor = context.getContentResolver().query(
						VCardColumns.CONTENT_URI,
						new String[] { "_jid",
								"_nickName" }, "1 = 1", null, null);
				if (cursor != null) {
					// On an empty cursor moveToFirst leaves isAfterLast true, so the loop body
					// never runs.
					cursor.moveToFirst();

					while (!cursor.isAfterLast()) {
						String jid = cursor.getString(0);
						String nickname = cursor.getString(1);

						if (nicknames != null && !CommonUtils.isNullOrText(jid)
								&& !CommonUtils.isNullOrText(nickname)) {
							nicknames.put(jid, nickname);
						}

						cursor.moveToNext();
					}
				}
			} catch (Exception ex) {
				// the nickname cache is optional; continue without it
			} finally {
				if (cursor != null) {
					cursor.close();
				}
			}
			////end of update nick data////

			final Roster roster = connection.getRoster();

			final Collection<RosterGroup> groups = roster.getGroups();

			// Old rows go first, matched by prefix on _owner, so every row whose owner starts with
			// the scoped key is removed and groups are rebuilt from scratch.
			context.getContentResolver().delete(RosterGroupColumns.CONTENT_URI,
					"_owner like ?", new String[] { owner + "%" });
			context.getContentResolver().delete(RosterColumns.CONTENT_URI,
					"_owner like ?", new String[] { owner + "%" });

			for (RosterGroup g : groups) {
				ContentValues values = new ContentValues();
				values.put("_groupName", g.getName());
				values.put("_owner", owner);

				// After the delete, this update matches only a row inserted earlier in this loop,
				// so a repeated group name is inserted and filled once; the new row's id from the
				// insert URI links its friends.
				int updated = context.getContentResolver()
						.update(RosterGroupColumns.CONTENT_URI,
								values,
								"_owner like ? and _groupName=?",
								new String[] { owner + "%", g.getName() });

				if (updated == 0) {
					// new
					Uri uri = context.getContentResolver().insert(
							RosterGroupColumns.CONTENT_URI, values);
					long groupId = ContentUris.parseId(uri);

					// get friends on group
					Collection entry = g.getEntries();

					insertGroupFriends(g.getName(), groupId, entry, roster, owner);
				}
			}

			// Entries from roster.getUnfiledEntries() are stored under the fixed group name "unfiled".
			ContentValues values = new ContentValues();
			values.put("_groupName",
					"unfiled");
			values.put("_owner", owner);

			// If the loop already inserted a roster group literally named unfiled, this update
			// matches it and the unfiled entries are not added.
			int updated = context.getContentResolver()
					.update(RosterGroupColumns.CONTENT_URI,
							values,
							"_owner like ? and _groupName=?",
							new String[] { owner + "%", "unfiled" });
			if (updated == 0) {
				// new
				Uri uri = context.getContentResolver().insert(
						RosterGroupColumns.CONTENT_URI, values);

				long groupId = ContentUris.parseId(uri);

				final Collection entry = roster.getUnfiledEntries();

				insertGroupFriends("unfiled", groupId, entry,
						roster, owner);
			}

			// Room syncing has its own catch: a failure here is only printed and the load still
			// ends as SUCCESS.
			try {
				GroupListFetcher groupListFetcher = new GroupListFetcher(this.connection, owner);
				Iterator<String> iterator = groupListFetcher.fetchGroupList();

				ArrayList<PlanRecord> recordList = new ArrayList<PlanRecord>();

				while (iterator.hasNext()) {
					try {
						String entry = iterator.next();
						// Expects "name/owner/roomID", as GroupListFetcher builds it. An entry with
						// fewer parts throws on indexing and is skipped alone.
						String[] subList = entry.split("/");

						PlanRecord record = new PlanRecord();
						// Room jid is the name plus the conference suffix, e.g. "42" becomes "42" +
						// getConferenceAtName().
						record.setDetail(subList[0] + CommonUtils.getConferenceAtName(this.context));
						record.setAudio(subList[2]);
						record.setTip(subList[0]);

						record.setSummary(subList[1]);
						recordList.add(record);
					} catch (Exception ex) {
						ex.printStackTrace();
					}
				}

				// The parsed records, possibly none, are passed to syncRoomList before any room is
				// joined.
				ImDataUtils.syncRoomList(this.context, owner, recordList);

				// Taken from the application for an Activity context or is the context itself; for
				// any other context it stays null.
				BabyPlanService service = null;
				try {
					if (this.context instanceof Activity) {
						service = ((MyApplication)((Activity) this.context).getApplication()).getService();
					} else if (this.context instanceof BabyPlanService) {
						service = (BabyPlanService) this.context;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

				// registerPacketListener is called even when joinRoom returned null. A presence
				// listener is added only to a joined room; its messages reach the connection's
				// ChatMessageListener.
				for (int i=0; i<recordList.size(); i++) {
					// Each room is joined by its Detail jid, with an empty string and a
					// one-element int array not read here.
					MultiUserChat room = ImDataUtils.joinRoom(this.context, owner, UserAccount.getInstance(this.context).getUsername(),
							recordList.get(i).getDetail(), "", this.connection, new int[1]);
					if (service != null) {
						service.registerPacketListener(recordList.get(i).getDetail(), room);
					}
					if (room != null) {
						room.addParticipantListener(new PresenceListener(service, this.connection));
					}
				}
			} catch (Exception ex) {
				ex.printStackTrace();
			}

			// Reached only when group and friend rows were rebuilt without an exception; both
			// refresh broadcasts follow.
			result.status = RequestStatus.SUCCESS;
			ImDataUtils.sendBroadcastWithExtras(context, "com.dralatro.Q.babyplan.ACTION_REFRESH_CONVERSATION", null);
			ImDataUtils.sendBroadcastWithExtras(context, "com.dralatro.Q.babyplan.ACTION_REFRESH_ROSTER", null);
		} catch (Exception ex) {
			ex.printStackTrace();
			// Any failure in the main block leaves status not set to SUCCESS and puts the
			// exception message in payload for the callback.
			result.payload = ex.getMessage();
		} finally {
			if (nicknames != null) {
				nicknames.clear();
				nicknames = null;
			}
		}

		return result;
	}

	@Override
	protected TaskType getTaskType() {
		return TaskType.XMPP_LOAD_ROSTER;
	}

	/**
	 * Unlike the base run, this returns at once: execute and the callback run on a new thread
	 * named LoadRoster.
	 */
	@Override
	public void run(){
		new Thread(new LoadRosterRunner(this), "LoadRoster").start();
	}

}
