/*
 * Defines the four operations each table handler offers; XmppProvider passes in the open database
 * and the URI's match code, so one handler can serve whole-table, single-row and live-folder URIs.
 */
package com.dralatro.Q.babyplan.provider;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

public interface TableHandler {
	int update(SQLiteDatabase db,int matchCode,Uri uri,ContentValues values,
			String selection,String[] selectionArgs);
	int delete(SQLiteDatabase db,int matchCode,Uri uri, String selection, String[] selectionArgs);
	Cursor query(SQLiteDatabase db,int matchCode, Uri uri, String[] projection, 
			String selection, String[] selectionArgs, String sortOrder);
	Uri insert(SQLiteDatabase db,int matchCode, Uri uri, ContentValues values);
}
