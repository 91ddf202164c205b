/*
 * Runs SQLite create, query, insert, update and delete for the Roster table, choosing behaviour
 * from an integer match code the caller derives from the URI. ROSTER targets the whole table,
 * ROSTER_ID the row whose id is the URI's second path segment, and LIVE_FOLDER_ROSTER (query only)
 * exposes id and jid under LiveFolders names. The static projection maps are built once and shared
 * by all queries. Insert refuses rows lacking an owner or jid and fills the rest with empty
 * strings or -1, and query applies no row limit.
 */
package com.dralatro.Q.babyplan.provider;

import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.provider.LiveFolders;
import android.text.TextUtils;

import java.util.HashMap;

import org.jivesoftware.smack.packet.RosterPacket;

public class RosterTableProvider implements TableHandler {

	/**
	 * Four INTEGER columns (_groupId, _accountType, _isRegard, _isJoinRoom) get -1 from insert
	 * when unset; _relation stores the text form of a Smack RosterPacket.ItemType.
	 */
	public static final String CREATE_SQL = "CREATE TABLE "
			+ "Roster" + " ("
			+ RosterColumns._ID + " INTEGER PRIMARY KEY,"
			+ RosterColumns._OWNER + " TEXT,"
			+ RosterColumns._JID + " TEXT,"
			+ RosterColumns._NAME + " TEXT,"
			+ RosterColumns._NICKNAME + " TEXT,"
			+ RosterColumns._GROUP_NAME + " TEXT,"
			+ RosterColumns._GROUP_ID + " INTEGER,"
			+ RosterColumns._RELATION + " TEXT,"
			+ RosterColumns._STATUS + " TEXT,"
			+ RosterColumns._AVATAR + " TEXT,"
			+ RosterColumns._ACCOUNT_TYPE + " INTEGER,"
			+ RosterColumns._IS_REGARD + " INTEGER,"
			+ RosterColumns._IS_JOIN_ROOM + " INTEGER"
			+ ");";

	/**
	 * Maps all thirteen columns to themselves; SQLiteQueryBuilder rejects a requested column
	 * missing from the map, and a null projection selects every mapped column.
	 */
	private static HashMap PROJECTION_MAP;

	/**
	 * Two entries only: _id aliased as LiveFolders._ID and _jid aliased as LiveFolders.NAME.
	 */
	private static HashMap LIVE_FOLDER_PROJECTION_MAP;

	static {
		PROJECTION_MAP = new HashMap();
		PROJECTION_MAP.put(RosterColumns._ID, RosterColumns._ID);
		PROJECTION_MAP.put(RosterColumns._OWNER, RosterColumns._OWNER);
		PROJECTION_MAP.put(RosterColumns._JID, RosterColumns._JID);
		PROJECTION_MAP.put(RosterColumns._NAME, RosterColumns._NAME);
		PROJECTION_MAP.put(RosterColumns._NICKNAME, RosterColumns._NICKNAME);
		PROJECTION_MAP.put(RosterColumns._GROUP_NAME, RosterColumns._GROUP_NAME);
		PROJECTION_MAP.put(RosterColumns._GROUP_ID, RosterColumns._GROUP_ID);
		PROJECTION_MAP.put(RosterColumns._RELATION, RosterColumns._RELATION);
		PROJECTION_MAP.put(RosterColumns._STATUS, RosterColumns._STATUS);
		PROJECTION_MAP.put(RosterColumns._AVATAR, RosterColumns._AVATAR);
		PROJECTION_MAP.put(RosterColumns._ACCOUNT_TYPE, RosterColumns._ACCOUNT_TYPE);
		PROJECTION_MAP.put(RosterColumns._IS_REGARD, RosterColumns._IS_REGARD);
		PROJECTION_MAP.put(RosterColumns._IS_JOIN_ROOM, RosterColumns._IS_JOIN_ROOM);

		LIVE_FOLDER_PROJECTION_MAP = new HashMap();
		LIVE_FOLDER_PROJECTION_MAP.put(LiveFolders._ID, RosterColumns._ID + " AS "
				+ LiveFolders._ID);
		LIVE_FOLDER_PROJECTION_MAP.put(LiveFolders.NAME, RosterColumns._JID
				+ " AS " + LiveFolders.NAME);
	}

	/**
	 * Returns ten of the thirteen columns, leaving out _accountType, _isRegard and _isJoinRoom, so
	 * code needing those must pass its own projection.
	 */
	public static String[] getDefaultProjection() {
		return new String[] { RosterColumns._ID, RosterColumns._OWNER,
				RosterColumns._JID, RosterColumns._NAME, RosterColumns._NICKNAME,
				RosterColumns._GROUP_NAME, RosterColumns._GROUP_ID, RosterColumns._RELATION,
				RosterColumns._STATUS, RosterColumns._AVATAR };
	}

	/**
	 * The row id goes first to match the '_id=?' test that precedes the caller's where; rowId "3"
	 * with {"x"} gives {"3","x"}, and null or empty whereArgs gives {"3"}.
	 */
	private static String[] withRowIdArg(String rowId, String[] whereArgs) {
		if (whereArgs == null || whereArgs.length == 0) {
			return new String[] { rowId };
		}
		String[] args = new String[whereArgs.length + 1];
		args[0] = rowId;
		System.arraycopy(whereArgs, 0, args, 1, whereArgs.length);
		return args;
	}

	@Override
	public int update(SQLiteDatabase db, int match, Uri uri,
			ContentValues values, String where, String[] whereArgs) {
		int count = 0;
		// The caller's where passes through; a null where updates every row.
		if (match == UriMatchCode.ROSTER.getCode()) {
			count = db.update("Roster", values, where, whereArgs);
		} else if (match == UriMatchCode.ROSTER_ID.getCode()) {
			String rowId = uri.getPathSegments().get(1);
			// Produces "_id=? AND (where)" when where is non-empty, so the caller's clause only
			// narrows the one row, and the parentheses keep an OR from escaping the id test.
			count = db.update("Roster", values, RosterColumns._ID
					+ "=?" + (!TextUtils.isEmpty(where) ? " AND ("
					+ where + ')' : ""), withRowIdArg(rowId, whereArgs));
		} else {
			throw new IllegalArgumentException("Unknown URI " + uri);
		}
		return count;
	}

	@Override
	public int delete(SQLiteDatabase db, int match, Uri uri, String where,
			String[] whereArgs) {
		int count;
		if (match == UriMatchCode.ROSTER.getCode()) {
			// A null where deletes every row of the table.
			count = db.delete("Roster", where, whereArgs);
		} else if (match == UriMatchCode.ROSTER_ID.getCode()) {
			String rowId = uri.getPathSegments().get(1);
			count = db.delete("Roster", RosterColumns._ID
					+ "=?" + (!TextUtils.isEmpty(where) ? " AND ("
					+ where + ')' : ""), withRowIdArg(rowId, whereArgs));
		} else {
			throw new IllegalArgumentException("Unknown URI " + uri);
		}

		return count;
	}

	@Override
	public Cursor query(SQLiteDatabase db, int match, Uri uri,
			String[] projection, String selection, String[] selectionArgs,
			String sortOrder) {

		SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
		qb.setTables("Roster");

		if (match == UriMatchCode.ROSTER.getCode()) {

			qb.setProjectionMap(PROJECTION_MAP);

		} else if (match == UriMatchCode.ROSTER_ID.getCode()) {

			qb.setProjectionMap(PROJECTION_MAP);
			qb.appendWhere(RosterColumns._ID + "=");
			qb.appendWhereEscapeString(uri.getPathSegments().get(1));

		} else if (match == UriMatchCode.LIVE_FOLDER_ROSTER.getCode()) {

			qb.setProjectionMap(LIVE_FOLDER_PROJECTION_MAP);
		} else {
			throw new IllegalArgumentException("Unknown URI " + uri);
		}

		// If no sort order is specified use the default
		String orderBy;
		if (TextUtils.isEmpty(sortOrder)) {
			// Without a caller sort, rows are ordered by jid ascending.
			orderBy = RosterColumns._JID + " ASC";
		} else {
			orderBy = sortOrder;
		}

		// Run the query
		Cursor c = qb.query(db, projection, selection, selectionArgs, null,
				null, orderBy);

		// No LIMIT is passed here, so a "limit" URI parameter has no effect on roster queries.
		return c;
	}

	@Override
	public Uri insert(SQLiteDatabase db, int match, Uri uri, ContentValues initialValues) {
		if (match == UriMatchCode.ROSTER.getCode()) {

			ContentValues values;
			if (initialValues != null) {
				// Copies the caller's values so adding defaults leaves the caller's object
				// unchanged.
				values = new ContentValues(initialValues);
			} else {
				values = new ContentValues();
			}
			// Owner and jid are required: a missing key aborts with SQLException before anything
			// is written, though containsKey is also true for a key put as null.
			if (values.containsKey(RosterColumns._OWNER) == false) {
				throw new SQLException("Failed to insert row into " + uri + ", owner should be point.");
			}

			if (values.containsKey(RosterColumns._JID) == false) {
				throw new SQLException("Failed to insert row into " + uri + ", userid should be point.");
			}
			
			if (values.containsKey(RosterColumns._NAME) == false) {
				values.put(RosterColumns._NAME, "");
			}
			
			if (values.containsKey(RosterColumns._NICKNAME) == false) {
				values.put(RosterColumns._NICKNAME, "");
			}
			
			if (values.containsKey(RosterColumns._GROUP_NAME) == false) {
				values.put(RosterColumns._GROUP_NAME, "");
			}
			
			if (values.containsKey(RosterColumns._GROUP_ID) == false) {
				// Missing integer fields default to -1 rather than 0.
				values.put(RosterColumns._GROUP_ID, -1);
			}

			if (values.containsKey(RosterColumns._RELATION) == false) {
				// Relation defaults to the text form of Smack's RosterPacket.ItemType.none.
				values.put(RosterColumns._RELATION, RosterPacket.ItemType.none.toString());
			}
			
			if (values.containsKey(RosterColumns._STATUS) == false) {
				values.put(RosterColumns._STATUS, "");
			}

			if (values.containsKey(RosterColumns._AVATAR) == false) {
				values.put(RosterColumns._AVATAR, "");
			}
			
			if (values.containsKey(RosterColumns._ACCOUNT_TYPE) == false) {
				values.put(RosterColumns._ACCOUNT_TYPE, -1);
			}
			
			if (values.containsKey(RosterColumns._IS_REGARD) == false) {
				values.put(RosterColumns._IS_REGARD, -1);
			}
			
			if (values.containsKey(RosterColumns._IS_JOIN_ROOM) == false) {
				values.put(RosterColumns._IS_JOIN_ROOM, -1);
			}
			
			// _nickname is named as the null-column hack column; insert returns -1 on failure,
			// which the check below reports as SQLException.
			long rowId = db.insert("Roster", RosterColumns._NICKNAME, values);
			if (rowId > 0) {
				Uri insertRowUri = ContentUris.withAppendedId(
						RosterColumns.CONTENT_URI, rowId);
				return insertRowUri;
			}

			throw new SQLException("Failed to insert row into " + uri);
		} else {
			throw new IllegalArgumentException("Unknown URI " + uri);
		}
	}

}
