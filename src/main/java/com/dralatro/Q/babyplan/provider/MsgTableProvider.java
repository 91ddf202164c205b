/*
 * Runs SQLite create, query, insert, update and delete for the Msg table, choosing behaviour from
 * an integer match code the caller derives from the URI. MSG targets the whole table, MSG_ID
 * narrows to the row whose id is the URI's second path segment, and LIVE_FOLDER_MSG (query only)
 * exposes id and content under LiveFolders column names. The static projection maps are built once
 * and shared by every query, and CREATE_SQL must have created the table before the other methods
 * run. Insert fills defaults for missing columns and stamps _localDate with the current time.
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

public class MsgTableProvider implements TableHandler {

	/**
	 * Column names come from MsgColumns; _id is INTEGER PRIMARY KEY, so SQLite assigns it when an
	 * insert omits it, and both dates hold System.currentTimeMillis() values, as insert writes
	 * them.
	 */
	public static final String CREATE_SQL = "CREATE TABLE "
			+ "Msg" + " ("
			+ MsgColumns._ID + " INTEGER PRIMARY KEY,"
			+ MsgColumns._OWNER + " TEXT,"// 消息所有者
			+ MsgColumns._SENDER + " TEXT,"// 发送者
			+ MsgColumns._RECEIVER + " TEXT,"// 接收者
			+ MsgColumns._CONTENT + " TEXT,"// 消息内容
			+ MsgColumns._DATE + " INTEGER,"// 消息时间戳
			+ MsgColumns._LOCAL_DATE + " INTEGER,"// 本地时间戳
			+ MsgColumns._STATUS + " INTEGER,"// 当前消息状态 
			+ MsgColumns._MSG_TYPE + " TEXT,"// 消息类型
			+ MsgColumns._FILE_URL + " TEXT,"// 消息附加文件的url
			+ MsgColumns._FILE_PATH + " TEXT"// 消息附加文件在本地的全路径
			+ ");";

	/**
	 * Maps each column name to itself; SQLiteQueryBuilder rejects a requested column missing from
	 * the map, and a null projection selects every mapped column.
	 */
	private static HashMap PROJECTION_MAP;

	/**
	 * Holds only two entries, _id aliased as LiveFolders._ID and _content aliased as
	 * LiveFolders.NAME, so live-folder queries can ask only for those two names.
	 */
	private static HashMap LIVE_FOLDER_PROJECTION_MAP;

	static {
		PROJECTION_MAP = new HashMap();
		PROJECTION_MAP.put(MsgColumns._ID, MsgColumns._ID);
		PROJECTION_MAP.put(MsgColumns._OWNER, MsgColumns._OWNER);
		PROJECTION_MAP.put(MsgColumns._SENDER, MsgColumns._SENDER);
		PROJECTION_MAP.put(MsgColumns._RECEIVER, MsgColumns._RECEIVER);
		PROJECTION_MAP.put(MsgColumns._CONTENT, MsgColumns._CONTENT);
		PROJECTION_MAP.put(MsgColumns._DATE, MsgColumns._DATE);
		PROJECTION_MAP.put(MsgColumns._LOCAL_DATE, MsgColumns._LOCAL_DATE);
		PROJECTION_MAP.put(MsgColumns._STATUS, MsgColumns._STATUS);
		PROJECTION_MAP.put(MsgColumns._MSG_TYPE, MsgColumns._MSG_TYPE);
		PROJECTION_MAP.put(MsgColumns._FILE_URL, MsgColumns._FILE_URL);
		PROJECTION_MAP.put(MsgColumns._FILE_PATH, MsgColumns._FILE_PATH);

		LIVE_FOLDER_PROJECTION_MAP = new HashMap();
		LIVE_FOLDER_PROJECTION_MAP.put(LiveFolders._ID, MsgColumns._ID + " AS "
				+ LiveFolders._ID);
		LIVE_FOLDER_PROJECTION_MAP.put(LiveFolders.NAME, MsgColumns._CONTENT
				+ " AS " + LiveFolders.NAME);
	}

	/**
	 * Lists all eleven columns, but _date comes before _content, unlike CREATE_SQL, so code
	 * reading a cursor by index must follow this order.
	 */
	public static String[] getDefaultProjection() {
		return new String[] { MsgColumns._ID, MsgColumns._OWNER,
				MsgColumns._SENDER, MsgColumns._RECEIVER, MsgColumns._DATE,
				MsgColumns._CONTENT, MsgColumns._LOCAL_DATE, MsgColumns._STATUS ,
				MsgColumns._MSG_TYPE, MsgColumns._FILE_URL, MsgColumns._FILE_PATH};
	}

	/**
	 * The row id goes first because the '_id=?' test is placed before the caller's where; rowId
	 * "7" with whereArgs {"a","b"} gives {"7","a","b"}, and null or empty whereArgs gives just
	 * {"7"}.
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
		// The caller's where passes through unchanged; with a null where SQLiteDatabase.update
		// changes every row.
		if (match == UriMatchCode.MSG.getCode()) {
			count = db.update("Msg", values, where, whereArgs);
		} else if (match == UriMatchCode.MSG_ID.getCode()) {
			String rowId = uri.getPathSegments().get(1);
			// Builds "_id=? AND (where)" when where is non-empty, so the caller's clause can only
			// narrow the one row; the parentheses keep an OR inside it from escaping the id test.
			count = db.update("Msg", values, MsgColumns._ID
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
		if (match == UriMatchCode.MSG.getCode()) {
			// With a null where SQLiteDatabase.delete removes every row and returns how many went.
			count = db.delete("Msg", where, whereArgs);
		} else if (match == UriMatchCode.MSG_ID.getCode()) {
			String rowId = uri.getPathSegments().get(1);
			count = db.delete("Msg", MsgColumns._ID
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
		qb.setTables("Msg");

		if (match == UriMatchCode.MSG.getCode()) {

			qb.setProjectionMap(PROJECTION_MAP);

		} else if (match == UriMatchCode.MSG_ID.getCode()) {

			qb.setProjectionMap(PROJECTION_MAP);
			qb.appendWhere(MsgColumns._ID + "=");
			// The id is quoted as a SQL string literal, so the filter reads _id='7', and the
			// builder ANDs it with any selection.
			qb.appendWhereEscapeString(uri.getPathSegments().get(1));

		} else if (match == UriMatchCode.LIVE_FOLDER_MSG.getCode()) {

			// Live-folder queries get no id filter and may request only the two aliased columns.
			qb.setProjectionMap(LIVE_FOLDER_PROJECTION_MAP);
		} else {
			throw new IllegalArgumentException("Unknown URI " + uri);
		}

		// If no sort order is specified use the default
		String orderBy;
		if (TextUtils.isEmpty(sortOrder)) {
			// Without a caller sort, rows come oldest local timestamp first.
			orderBy = MsgColumns._LOCAL_DATE + " ASC";
		} else {
			orderBy = sortOrder;
		}

		// Run the query
		Cursor c = qb.query(db, projection, selection, selectionArgs, null,
				null, orderBy, uri.getQueryParameter("limit"));

		// The query's LIMIT came from the URI's optional "limit" parameter, e.g. ?limit=20;
		// without it getQueryParameter gives null and all matching rows return.
		return c;
	}

	@Override
	public Uri insert(SQLiteDatabase db, int match, Uri uri, ContentValues initialValues) {
		// Only the whole-table code accepts inserts; an id or live-folder code throws
		// IllegalArgumentException.
		if (match == UriMatchCode.MSG.getCode()) {

			ContentValues values;
			if (initialValues != null) {
				// Copies the caller's values so adding defaults leaves the caller's object
				// unchanged.
				values = new ContentValues(initialValues);
			} else {
				values = new ContentValues();
			}

			// One timestamp is shared, so a defaulted _date equals _localDate exactly.
			Long now = Long.valueOf(System.currentTimeMillis());

			if (values.containsKey(MsgColumns._OWNER) == false) {
				values.put(MsgColumns._OWNER, "");
			}

			if (values.containsKey(MsgColumns._DATE) == false) {
				values.put(MsgColumns._DATE, now);
			}

			if (values.containsKey(MsgColumns._CONTENT) == false) {
				values.put(MsgColumns._CONTENT, "");
			}

			if (values.containsKey(MsgColumns._SENDER) == false) {
				values.put(MsgColumns._SENDER, "");
			}
			
			if (values.containsKey(MsgColumns._RECEIVER) == false) {
				values.put(MsgColumns._RECEIVER, "");
			}

			// Unlike the other columns, _localDate is overwritten unconditionally, so a
			// caller-supplied value is discarded.
			values.put(MsgColumns._LOCAL_DATE, now);
			
			if (values.containsKey(MsgColumns._STATUS) == false) {
				// Status defaults to 1 when the caller gives none.
				values.put(MsgColumns._STATUS, 1);
			}

			if (values.containsKey(MsgColumns._MSG_TYPE) == false) {
				values.put(MsgColumns._MSG_TYPE, "");
			}
			
			if (values.containsKey(MsgColumns._FILE_URL) == false) {
				values.put(MsgColumns._FILE_URL, "");
			}

			if (values.containsKey(MsgColumns._FILE_PATH) == false) {
				values.put(MsgColumns._FILE_PATH, "");
			}
			
			// _content is named as the null-column hack column; SQLiteDatabase.insert returns -1
			// on failure, which the check below turns into SQLException.
			long rowId = db.insert("Msg", MsgColumns._CONTENT, values);
			if (rowId > 0) {
				Uri insertRowUri = ContentUris.withAppendedId(
						MsgColumns.CONTENT_URI, rowId);
				return insertRowUri;
			}

			throw new SQLException("Failed to insert row into " + uri);
		} else {
			throw new IllegalArgumentException("Unknown URI " + uri);
		}
	}

}
