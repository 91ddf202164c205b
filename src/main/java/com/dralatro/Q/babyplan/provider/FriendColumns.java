/*
 * Backs the provider's MultiChatRoom table with its create statement, its projection maps, and
 * update, delete, query and insert for that table's match codes. The single-row codes narrow the
 * statement to the _id in the URI's second path segment, and update and delete reuse
 * RosterGroupTable's withRowId helpers for this. Insert accepts only the all-rooms code and
 * returns a MultiChatRoomColumns URI for the new row.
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

/**
 * Serves the MultiChatRoom table (the group rooms an owner belongs to) for the match codes
 * MULTI_ROOM, MULTI_ROOM_ID and LIVE_FOLDER_MULTI_ROOM. Any other code throws
 * IllegalArgumentException.
 */
public class FriendColumns implements TableHandler {

	/**
	 * _lastTime is the time of the newest room message seen, used to ask the room for history.
	 */
	public static final String CREATE_SQL = "CREATE TABLE MultiChatRoom ("
			+ "_id INTEGER PRIMARY KEY,"
			+ "_owner TEXT,"
			+ "_roomJid TEXT,"
			+ "_roomName TEXT,"
			+ "_describe TEXT,"
			+ "_lastTime INTEGER,"
			+ "_roomOwner TEXT,"
			+ "_roomID TEXT);";

	/**
	 * Maps every default column to itself; with a projection map set, SQLiteQueryBuilder throws on
	 * a requested column outside it, and a null projection selects all mapped columns.
	 */
	private static HashMap PROJECTION_MAP = new HashMap();

	private static HashMap LIVE_FOLDER_PROJECTION_MAP = new HashMap();

	static {
		for (String column : getDefaultProjection()) {
			PROJECTION_MAP.put(column, column);
		}
		// Live folders read only _id and name, so the room jid is exposed under the name column
		// through an AS alias.
		LIVE_FOLDER_PROJECTION_MAP.put(LiveFolders._ID, "_id AS " + LiveFolders._ID);
		LIVE_FOLDER_PROJECTION_MAP.put(LiveFolders.NAME, "_roomJid AS " + LiveFolders.NAME);
	}

	/**
	 * Every column, in table order; the room lists read the cursor by these indices.
	 */
	public static String[] getDefaultProjection() {
		// A new array is built on each call, so a caller that changes it does not affect other
		// callers.
		return new String[] { "_id", "_owner", "_roomJid", "_roomName", "_describe",
				"_lastTime", "_roomOwner", "_roomID" };
	}

	@Override
	public int update(SQLiteDatabase db, int match, Uri uri, ContentValues values,
			String where, String[] whereArgs) {
		if (match == UriMatchCode.MULTI_ROOM.getCode()) {
			return db.update("MultiChatRoom", values, where, whereArgs);
		} else if (match == UriMatchCode.MULTI_ROOM_ID.getCode()) {
			// For a URI ending in /7 with where "_owner=?" and args {"me"}, the statement becomes
			// "_id=? AND (_owner=?)" with args {"7", "me"}.
			return db.update("MultiChatRoom", values, RosterGroupTable.withRowId(where),
					RosterGroupTable.withRowIdArg(uri, whereArgs));
		}
		// The live folder code is read-only and also ends up here.
		throw new IllegalArgumentException("Unknown URI " + uri);
	}

	@Override
	public int delete(SQLiteDatabase db, int match, Uri uri, String where, String[] whereArgs) {
		if (match == UriMatchCode.MULTI_ROOM.getCode()) {
			return db.delete("MultiChatRoom", where, whereArgs);
		} else if (match == UriMatchCode.MULTI_ROOM_ID.getCode()) {
			return db.delete("MultiChatRoom", RosterGroupTable.withRowId(where),
					RosterGroupTable.withRowIdArg(uri, whereArgs));
		}
		throw new IllegalArgumentException("Unknown URI " + uri);
	}

	@Override
	public Cursor query(SQLiteDatabase db, int match, Uri uri, String[] projection,
			String selection, String[] selectionArgs, String sortOrder) {
		SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
		qb.setTables("MultiChatRoom");
		if (match == UriMatchCode.MULTI_ROOM.getCode()) {
			qb.setProjectionMap(PROJECTION_MAP);
		} else if (match == UriMatchCode.MULTI_ROOM_ID.getCode()) {
			qb.setProjectionMap(PROJECTION_MAP);
			qb.appendWhere("_id=");
			// The escaped id becomes the builder's own where, and the caller's selection is joined
			// to it with AND.
			qb.appendWhereEscapeString(uri.getPathSegments().get(1));
		} else if (match == UriMatchCode.LIVE_FOLDER_MULTI_ROOM.getCode()) {
			qb.setProjectionMap(LIVE_FOLDER_PROJECTION_MAP);
		} else {
			throw new IllegalArgumentException("Unknown URI " + uri);
		}
		// A null or empty sortOrder orders rooms by jid ascending.
		return qb.query(db, projection, selection, selectionArgs, null, null,
				TextUtils.isEmpty(sortOrder) ? "_roomJid ASC" : sortOrder);
	}

	/**
	 * Owner and room jid are required; the other columns stay null unless given.
	 */
	@Override
	public Uri insert(SQLiteDatabase db, int match, Uri uri, ContentValues values) {
		if (match != UriMatchCode.MULTI_ROOM.getCode()) {
			throw new IllegalArgumentException("Unknown URI " + uri);
		}
		// A null values map fails this check too, so insert never reaches the database without
		// both keys.
		if (values == null || !values.containsKey("_owner") || !values.containsKey("_roomJid")) {
			throw new SQLException("Failed to insert row into " + uri + ", owner and room should be point.");
		}
		long rowId = db.insert("MultiChatRoom", null, values);
		// db.insert returns -1 on failure, and this check turns that into an SQLException.
		if (rowId > 0) {
			return ContentUris.withAppendedId(MultiChatRoomColumns.CONTENT_URI, rowId);
		}
		throw new SQLException("Failed to insert row into " + uri);
	}
}
