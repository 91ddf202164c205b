/*
 * Serves the VCard table for a content provider that dispatches by URI match code. Each handler
 * checks the code, rejects unknown codes with IllegalArgumentException, and runs the matching SQL
 * on the database it is given. Whole-table codes pass the caller's selection through, while the
 * single-row code takes the row id from the second path segment and ANDs it with that selection.
 * The static projection maps fix which column expressions a query may produce, and insert fills a
 * default for every column the caller leaves out.
 */
package com.dralatro.Q.babyplan.provider;

import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.provider.LiveFolders;
import android.text.TextUtils;

import java.util.HashMap;

import org.jivesoftware.smack.packet.Presence;

public class VCardProvider implements TableHandler {
    /**
     * Lists each column from VCardColumns with its SQLite type; declaring _ID as INTEGER PRIMARY
     * KEY lets SQLite assign the row ids that insert turns into URIs.
     */
    public static final String CREATE_TABLE_SQL = "CREATE TABLE " +
        VCardColumns.TABLE_NAME + " (" +
        VCardColumns._ID + " INTEGER PRIMARY KEY," +
        VCardColumns._JID + " TEXT," +
        VCardColumns._NICKNAME + " TEXT," +
        VCardColumns._PRESENCE + " TEXT," +
        VCardColumns._COUNTRY + " TEXT," +
        VCardColumns._PROVINCE + " TEXT," +
        VCardColumns._ADDRESS + " TEXT," +
        VCardColumns._GENDER + " TEXT," +
        VCardColumns._SIGN + " TEXT," +
        VCardColumns._BIRTHDAY + " INTEGER," +
        VCardColumns._BIRTHDAY_SECOND + " INTEGER," +
        VCardColumns._ONLINETIME + " INTEGER," +
        VCardColumns._ACCOUNT + " TEXT," +
        VCardColumns._BLOOD + " TEXT," +
        VCardColumns._PHONE + " TEXT," +
        VCardColumns._OCCUPATION + " TEXT," +
        VCardColumns._EMAIL + " TEXT," +
        VCardColumns._AVATAR_URL + " TEXT," +
        VCardColumns._USERTYPE + " INTEGER," +
        VCardColumns._IS_ROSTER + " INTEGER," +
        VCardColumns._IS_REGARD + " INTEGER," +
        VCardColumns._IS_GROUP + " INTEGER," +
        VCardColumns._UID + " TEXT" +
    ");";

    /**
     * Maps each exposed column name to itself, so whole-table and single-row queries see the
     * stored columns under their own names; a null projection selects every value in the map.
     */
    private static HashMap PROJECTION_MAP;
    /**
     * Exposes only two columns, renamed for live folders: _id stays _id, and _jid is returned as
     * name through "_jid AS name".
     */
    private static HashMap LIVE_FOLDER_PROJECTION_MAP;

    static {
        PROJECTION_MAP = new HashMap();
        PROJECTION_MAP.put(VCardColumns._ID, VCardColumns._ID);
        
        PROJECTION_MAP.put(VCardColumns._JID, VCardColumns._JID);
        PROJECTION_MAP.put(VCardColumns._NICKNAME, VCardColumns._NICKNAME);
        PROJECTION_MAP.put(VCardColumns._PRESENCE, VCardColumns._PRESENCE);
        PROJECTION_MAP.put(VCardColumns._COUNTRY, VCardColumns._COUNTRY);
        PROJECTION_MAP.put(VCardColumns._PROVINCE, VCardColumns._PROVINCE);
        PROJECTION_MAP.put(VCardColumns._ADDRESS, VCardColumns._ADDRESS);
        PROJECTION_MAP.put(VCardColumns._GENDER, VCardColumns._GENDER);
        PROJECTION_MAP.put(VCardColumns._SIGN, VCardColumns._SIGN);
        PROJECTION_MAP.put(VCardColumns._BIRTHDAY, VCardColumns._BIRTHDAY);
        
        PROJECTION_MAP.put(VCardColumns._BIRTHDAY_SECOND, VCardColumns._BIRTHDAY_SECOND);
        PROJECTION_MAP.put(VCardColumns._ONLINETIME, VCardColumns._ONLINETIME);
        PROJECTION_MAP.put(VCardColumns._ACCOUNT, VCardColumns._ACCOUNT);
        PROJECTION_MAP.put(VCardColumns._BLOOD, VCardColumns._BLOOD);
        PROJECTION_MAP.put(VCardColumns._PHONE, VCardColumns._PHONE);
        PROJECTION_MAP.put(VCardColumns._OCCUPATION, VCardColumns._OCCUPATION);
        PROJECTION_MAP.put(VCardColumns._EMAIL, VCardColumns._EMAIL);
        
        PROJECTION_MAP.put(VCardColumns._AVATAR_URL, VCardColumns._AVATAR_URL);
        PROJECTION_MAP.put(VCardColumns._USERTYPE, VCardColumns._USERTYPE);
        PROJECTION_MAP.put(VCardColumns._IS_ROSTER, VCardColumns._IS_ROSTER);
        PROJECTION_MAP.put(VCardColumns._IS_REGARD, VCardColumns._IS_REGARD);
        PROJECTION_MAP.put(VCardColumns._IS_GROUP, VCardColumns._IS_GROUP);
        PROJECTION_MAP.put(VCardColumns._UID, VCardColumns._UID);

        LIVE_FOLDER_PROJECTION_MAP = new HashMap();
        LIVE_FOLDER_PROJECTION_MAP.put(LiveFolders._ID, VCardColumns._ID + " AS " + LiveFolders._ID);
        LIVE_FOLDER_PROJECTION_MAP.put(LiveFolders.NAME, VCardColumns._JID + " AS " + LiveFolders.NAME);
    }

    /**
     * Returns the row count from SQLiteDatabase.update; the values are written as given, with no
     * defaults added as insert does.
     */
    @Override
    public int update(SQLiteDatabase db, int uriCode, Uri url,
            ContentValues values, String where, String[] whereArgs) {
        int count;
        // Whole-table code: the caller's where clause and arguments are used as given.
        if (uriCode == UriMatchCode.VCARD.getCode()) {
            count = db.update(VCardColumns.TABLE_NAME, values, where, whereArgs);
        } else if (uriCode == UriMatchCode.VCARD_ID.getCode()) {
            // For .../VCard/7 the segments are ["VCard", "7"], so the id is "7". It is escaped
            // into _id='7' and ANDed with any caller where clause, e.g. _id='7' AND (_jid=?).
            String rosterId = url.getPathSegments().get(1);
            count = db.update(VCardColumns.TABLE_NAME, values,
                    VCardColumns._ID + "=" + DatabaseUtils.sqlEscapeString(rosterId)
                    + (!TextUtils.isEmpty(where) ? " AND (" + where + ')' : ""),
                    whereArgs
            );
        } else {
            throw new IllegalArgumentException("Unknown URI " + url);
        }
        return count;
    }

    /**
     * Mirrors update: whole-table deletes use the caller's where clause, single-row deletes are
     * limited to the escaped id from the path, and the result is the number of rows removed.
     */
    @Override
    public int delete(SQLiteDatabase db, int uriCode, Uri url, String where,
            String[] whereArgs) {
        int count;
        if (uriCode == UriMatchCode.VCARD.getCode()) {
            count = db.delete(VCardColumns.TABLE_NAME, where, whereArgs);
        } else if (uriCode == UriMatchCode.VCARD_ID.getCode()) {
            String rosterId = url.getPathSegments().get(1);
            count = db.delete(VCardColumns.TABLE_NAME,
                    VCardColumns._ID + "=" + DatabaseUtils.sqlEscapeString(rosterId)
                    + (!TextUtils.isEmpty(where) ? " AND (" + where + ')' : ""),
                    whereArgs
            );
        } else {
            throw new IllegalArgumentException("Unknown URI " + url);
        }
        return count;
    }

    /**
     * Builds the query with SQLiteQueryBuilder so that the chosen projection map controls which
     * column expressions are selected; no grouping is applied.
     */
    @Override
    public Cursor query(SQLiteDatabase db, int uriCode, Uri url,
            String[] projection, String selection, String[] selectionArgs,
            String sortOrder) {
        SQLiteQueryBuilder qBuilder = new SQLiteQueryBuilder();
        qBuilder.setTables(VCardColumns.TABLE_NAME);
        if (uriCode == UriMatchCode.VCARD.getCode()) {
            qBuilder.setProjectionMap(PROJECTION_MAP);
        } else if (uriCode == UriMatchCode.VCARD_ID.getCode()) {
            qBuilder.setProjectionMap(PROJECTION_MAP);
            // The builder ANDs this id condition with the caller's selection, so a selection can
            // narrow a single-row query but not widen it.
            qBuilder.appendWhere(VCardColumns._ID + "=");
            qBuilder.appendWhereEscapeString(url.getPathSegments().get(1));
        } else if (uriCode == UriMatchCode.LIVE_FOLDER_VCARD.getCode()) {
            // Live-folder queries keep the caller's selection but expose only the renamed id and
            // name columns.
            qBuilder.setProjectionMap(LIVE_FOLDER_PROJECTION_MAP);
        } else {
            throw new IllegalArgumentException("Unknown URI " + url);
        }

        return qBuilder.query(db, projection, selection, selectionArgs, null, null,
                TextUtils.isEmpty(sortOrder) ? VCardColumns.DEFAULT_SORT_ORDER : sortOrder);
    }

    /**
     * Accepts only the whole-table code; a single-row URI throws like any other code.
     */
    @Override
    public Uri insert(SQLiteDatabase db, int uriCode, Uri url, ContentValues values) {
        if (uriCode != UriMatchCode.VCARD.getCode()) {
            throw new IllegalArgumentException("Unknown URI " + url);
        }
        ContentValues valuesByDefault;
        if (values != null) {
            // Defaults go into a copy, so the caller's values object is left unchanged; a null
            // argument becomes an empty set, which then fails the _jid check below.
            valuesByDefault = new ContentValues(values);
        } else {
            valuesByDefault = new ContentValues();
        }

        // A row without _jid is refused with SQLException before anything is written.
        if (valuesByDefault.containsKey(VCardColumns._JID) == false) {
            throw new SQLException("Failed to insert row into " + url + ", userid should be point.");
        }

        if (valuesByDefault.containsKey(VCardColumns._NICKNAME) == false) {
            valuesByDefault.put(VCardColumns._NICKNAME, "");
        }
        
        if (valuesByDefault.containsKey(VCardColumns._COUNTRY) == false) {
            valuesByDefault.put(VCardColumns._COUNTRY, "");
        }

        if (valuesByDefault.containsKey(VCardColumns._PRESENCE) == false) {
            // Presence defaults to the Smack type name "unavailable", and gender below defaults to
            // "f".
            valuesByDefault.put(VCardColumns._PRESENCE, Presence.Type.unavailable.name());
        }

        if (valuesByDefault.containsKey(VCardColumns._PROVINCE) == false) {
            valuesByDefault.put(VCardColumns._PROVINCE, "");
        }

        if (valuesByDefault.containsKey(VCardColumns._ADDRESS) == false) {
            valuesByDefault.put(VCardColumns._ADDRESS, "");
        }

        if (valuesByDefault.containsKey(VCardColumns._GENDER) == false) {
            valuesByDefault.put(VCardColumns._GENDER, "f");
        }

        if (valuesByDefault.containsKey(VCardColumns._SIGN) == false) {
            valuesByDefault.put(VCardColumns._SIGN, "");
        }

        if (valuesByDefault.containsKey(VCardColumns._BIRTHDAY) == false) {
            // Both birthday fields use -1 when unset, while online time below starts at 0.
            valuesByDefault.put(VCardColumns._BIRTHDAY, -1);
        }
        
        if (valuesByDefault.containsKey(VCardColumns._BIRTHDAY_SECOND) == false) {
            valuesByDefault.put(VCardColumns._BIRTHDAY_SECOND, -1);
        }

        if (valuesByDefault.containsKey(VCardColumns._ONLINETIME) == false) {
            valuesByDefault.put(VCardColumns._ONLINETIME, 0);
        }

        if (valuesByDefault.containsKey(VCardColumns._ACCOUNT) == false) {
            valuesByDefault.put(VCardColumns._ACCOUNT, "");
        }
        
        if (valuesByDefault.containsKey(VCardColumns._BLOOD) == false) {
            valuesByDefault.put(VCardColumns._BLOOD, "");
        }
        
        if (valuesByDefault.containsKey(VCardColumns._PHONE) == false) {
            valuesByDefault.put(VCardColumns._PHONE, "");
        }
        
        if (valuesByDefault.containsKey(VCardColumns._OCCUPATION) == false) {
            valuesByDefault.put(VCardColumns._OCCUPATION, "");
        }
        
        if (valuesByDefault.containsKey(VCardColumns._EMAIL) == false) {
            valuesByDefault.put(VCardColumns._EMAIL, "");
        }
        
        
        if (valuesByDefault.containsKey(VCardColumns._AVATAR_URL) == false) {
            valuesByDefault.put(VCardColumns._AVATAR_URL, "");
        }

        if (valuesByDefault.containsKey(VCardColumns._USERTYPE) == false) {
            // User type defaults to 1, and the roster, regard and group flags default to 0.
            valuesByDefault.put(VCardColumns._USERTYPE, 1);
        }

        if (valuesByDefault.containsKey(VCardColumns._IS_ROSTER) == false) {
            valuesByDefault.put(VCardColumns._IS_ROSTER, 0);
        }

        if (valuesByDefault.containsKey(VCardColumns._IS_REGARD) == false) {
            valuesByDefault.put(VCardColumns._IS_REGARD, 0);
        }

        if (valuesByDefault.containsKey(VCardColumns._IS_GROUP) == false) {
            valuesByDefault.put(VCardColumns._IS_GROUP, 0);
        }

        if (valuesByDefault.containsKey(VCardColumns._UID) == false) {
            valuesByDefault.put(VCardColumns._UID, "");
        }

        // Because _jid is required, the values are never empty, so the _ADDRESS null-column hack
        // never takes effect; SQLite returns the new row id, or -1 on failure.
        long rowId = db.insert(VCardColumns.TABLE_NAME, VCardColumns._ADDRESS, valuesByDefault);
        if (rowId > 0) {
            Uri insertUri = ContentUris.withAppendedId(VCardColumns.CONTENT_URI, rowId);
            return insertUri;
        }

        throw new SQLException("Failed to insert row into " + url);
    }

}
