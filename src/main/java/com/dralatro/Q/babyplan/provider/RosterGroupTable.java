/*
 * Backs the provider's RosterGroup table with its create statement, its projection maps, and
 * update, delete, query and insert for that table's match codes. It also holds withRowId and
 * withRowIdArg, which FriendColumns reuses, to narrow a where clause to the row id of a single-row
 * URI.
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
 * Serves the RosterGroup table (one row per roster group of an owner) for the match codes
 * ROSTER_GROUP, ROSTER_GROUP_ID and LIVE_FOLDER_ROSTER_GROUP. Any other code throws
 * IllegalArgumentException.
 */
public class RosterGroupTable implements TableHandler {

	public static final String CREATE_SQL = "CREATE TABLE RosterGroup ("
			+ "_id INTEGER PRIMARY KEY,"
			+ "_owner TEXT,"
			+ "_groupName TEXT);";

	/**
	 * Every column maps to itself, so a query may name only these three columns; any other makes
	 * SQLiteQueryBuilder throw.
	 */
	private static HashMap PROJECTION_MAP = new HashMap();

	private static HashMap LIVE_FOLDER_PROJECTION_MAP = new HashMap();

	static {
		PROJECTION_MAP.put("_id", "_id");
		PROJECTION_MAP.put("_owner", "_owner");
		PROJECTION_MAP.put("_groupName", "_groupName");
		// The live folder view sees the row id and the group name under the LiveFolders column
		// names.
		LIVE_FOLDER_PROJECTION_MAP.put(LiveFolders._ID, "_id AS " + LiveFolders._ID);
		LIVE_FOLDER_PROJECTION_MAP.put(LiveFolders.NAME, "_groupName AS " + LiveFolders.NAME);
	}

	/**
	 * The row id from a RosterGroup/# URI goes first, ahead of the caller's arguments.
	 */
	static String[] withRowIdArg(Uri uri, String[] whereArgs) {
		// For a URI whose second path segment is 5 and whereArgs {"a"}, the result is {"5", "a"};
		// with null whereArgs it is just {"5"}.
		String[] args = new String[whereArgs == null ? 1 : whereArgs.length + 1];
		args[0] = uri.getPathSegments().get(1);
		if (whereArgs != null) {
			System.arraycopy(whereArgs, 0, args, 1, whereArgs.length);
		}
		return args;
	}

	static String withRowId(String where) {
		// A null or empty where gives just "_id=?"; otherwise the caller's clause is put in
		// parentheses so an OR inside it cannot escape the id match.
		return "_id=?" + (!TextUtils.isEmpty(where) ? " AND (" + where + ')' : "");
	}

	@Override
	public int update(SQLiteDatabase db, int match, Uri uri, ContentValues values,
			String where, String[] whereArgs) {
		if (match == UriMatchCode.ROSTER_GROUP.getCode()) {
			return db.update("RosterGroup", values, where, whereArgs);
		} else if (match == UriMatchCode.ROSTER_GROUP_ID.getCode()) {
			return db.update("RosterGroup", values, withRowId(where), withRowIdArg(uri, whereArgs));
		}
		// The live folder code is query-only and falls through to this exception.
		throw new IllegalArgumentException("Unknown URI " + uri);
	}

	@Override
	public int delete(SQLiteDatabase db, int match, Uri uri, String where, String[] whereArgs) {
		if (match == UriMatchCode.ROSTER_GROUP.getCode()) {
			return db.delete("RosterGroup", where, whereArgs);
		} else if (match == UriMatchCode.ROSTER_GROUP_ID.getCode()) {
			return db.delete("RosterGroup", withRowId(where), withRowIdArg(uri, whereArgs));
		}
		throw new IllegalArgumentException("Unknown URI " + uri);
	}

	@Override
	public Cursor query(SQLiteDatabase db, int match, Uri uri, String[] projection,
			String selection, String[] selectionArgs, String sortOrder) {
		SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
		qb.setTables("RosterGroup");
		if (match == UriMatchCode.ROSTER_GROUP.getCode()) {
			qb.setProjectionMap(PROJECTION_MAP);
		} else if (match == UriMatchCode.ROSTER_GROUP_ID.getCode()) {
			qb.setProjectionMap(PROJECTION_MAP);
			qb.appendWhere("_id=");
			// The id is escaped as a string literal into the builder's where, which is then ANDed
			// with the caller's selection.
			qb.appendWhereEscapeString(uri.getPathSegments().get(1));
		} else if (match == UriMatchCode.LIVE_FOLDER_ROSTER_GROUP.getCode()) {
			qb.setProjectionMap(LIVE_FOLDER_PROJECTION_MAP);
		} else {
			throw new IllegalArgumentException("Unknown URI " + uri);
		}
		// Groups come back ordered by name unless the caller gives a non-empty sortOrder.
		return qb.query(db, projection, selection, selectionArgs, null, null,
				TextUtils.isEmpty(sortOrder) ? "_groupName ASC" : sortOrder);
	}

	/**
	 * The owner is required; a missing group name is stored as "".
	 */
	@Override
	public Uri insert(SQLiteDatabase db, int match, Uri uri, ContentValues initialValues) {
		if (match != UriMatchCode.ROSTER_GROUP.getCode()) {
			throw new IllegalArgumentException("Unknown URI " + uri);
		}
		// The defaults are filled into a copy, so the empty group name never lands in the caller's
		// ContentValues; a null map becomes an empty copy and then fails the owner check.
		ContentValues values = initialValues != null ? new ContentValues(initialValues)
				: new ContentValues();
		if (!values.containsKey("_owner")) {
			throw new SQLException("Failed to insert row into " + uri + ", owner should be point.");
		}
		if (!values.containsKey("_groupName")) {
			values.put("_groupName", "");
		}
		// _groupName is the null-column hack, and rowId is -1 on failure, so any value not above
		// zero throws.
		long rowId = db.insert("RosterGroup", "_groupName", values);
		if (rowId > 0) {
			return ContentUris.withAppendedId(RosterGroupColumns.CONTENT_URI, rowId);
		}
		throw new SQLException("Failed to insert row into " + uri);
	}
}
