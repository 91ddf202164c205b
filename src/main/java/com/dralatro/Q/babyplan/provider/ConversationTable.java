/*
 * Keeps conversation rows, with a counter column _newCounts, in the Conversation SQLite table and
 * performs the provider's insert, query, update and delete on it. It mirrors AddFriendsTable:
 * XmppProvider passes in the match code. Each method then handles the collection URI,
 * Conversation/# with the id in path segment 1, or, for query only, the live-folder view, and
 * throws IllegalArgumentException for any other code. The shared static projection maps decide
 * which column names queries may use.
 */
package com.dralatro.Q.babyplan.provider;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.res.Resources;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.text.TextUtils;

import java.util.HashMap;

public class ConversationTable implements TableHandler {
	/**
	 * _id INTEGER PRIMARY KEY aliases the rowid, so the row id that insert returns is the _id in
	 * the new URI.
	 */
	public static final String createTableSql="CREATE TABLE Conversation ("
			+"_id INTEGER PRIMARY KEY,"
			+"_owner TEXT," 
			+"_from TEXT,"
			+"_msg TEXT,"
			+"_msgType INTEGER,"
			+"_newCounts INTEGER,"
			+"_createDate INTEGER,"
			+"_modifyDate INTEGER,"
			+"_status INTEGER);";
	
	/**
	 * Each queryable column maps to itself; a column added to createTableSql needs an entry here
	 * before queries can name it.
	 */
	private static HashMap projectionMap=new HashMap();
	/**
	 * Live-folder projection: _id, and _from aliased as name.
	 */
	private static HashMap liveFolderProjectionMap;
	static {
		projectionMap.put("_id", "_id");
		projectionMap.put("_owner", "_owner");
		projectionMap.put("_from", "_from");
		projectionMap.put("_msg", "_msg");
		projectionMap.put("_msgType", "_msgType");
		projectionMap.put("_newCounts", "_newCounts");
		projectionMap.put("_createDate", "_createDate");
		projectionMap.put("_modifyDate", "_modifyDate");
		projectionMap.put("_status", "_status");
		liveFolderProjectionMap=new HashMap();
        liveFolderProjectionMap.put("_id", "_id AS _id");
        liveFolderProjectionMap.put("name", "_from AS name");
	}
	
	/**
	 * Returns a new array on each call, in the same order as createTableSql.
	 */
	public static String[] getColumns(){
		return new String[]{"_id","_owner","_from",
				"_msg","_msgType",
				"_newCounts","_createDate",
				"_modifyDate","_status"};
	}
	
	@Override
	public int update(SQLiteDatabase db, int matchCode, Uri uri,
			ContentValues values, String selection, String[] selectionArgs) {
		int updateCount;
		if(matchCode == UriMatchCode.CONVERSATION.getCode()) {
			updateCount = db.update("Conversation", values, selection, selectionArgs);
		} else if(matchCode == UriMatchCode.CONVERSATION_ID.getCode()) {
			// Segment 1 of Conversation/# is the id, so for .../Conversation/3 a selection of
			// _newCounts>0 becomes _id=3 AND (_newCounts>0).
			final String msgId = uri.getPathSegments().get(1);
	        updateCount = db.update("Conversation", values,
	        		"_id=" + msgId
	                + (!TextUtils.isEmpty(selection) ? " AND (" + selection + ')' : ""),
	                selectionArgs);
		} else {
            throw new IllegalArgumentException("Unknown URI " + uri);
        }
		return updateCount;
	}

	@Override
	public int delete(SQLiteDatabase db, int matchCode, Uri uri,
			String selection, String[] selectionArgs) {
		int deleteCount;
		if (matchCode == UriMatchCode.CONVERSATION.getCode()) {
			deleteCount = db.delete("Conversation", selection, selectionArgs);
	    } else if (matchCode == UriMatchCode.CONVERSATION_ID.getCode()) {
	    	String ConversationId = uri.getPathSegments().get(1);
	        deleteCount = db.delete("Conversation", "_id=" + ConversationId
	                + (!TextUtils.isEmpty(selection) ? " AND (" + selection + ')' : ""), selectionArgs);
	    } else {
            // Live-folder URIs reach this handler but can't be deleted.
            throw new IllegalArgumentException("Unknown URI " + uri);
        }
		return deleteCount;
	}

	@Override
	public Cursor query(SQLiteDatabase db, int matchCode, Uri uri,
			String[] projection, String selection, String[] selectionArgs,
			String sortOrder) {
		SQLiteQueryBuilder qb=new SQLiteQueryBuilder();
		qb.setTables("Conversation");
		if (matchCode == UriMatchCode.CONVERSATION.getCode()) {
			qb.setProjectionMap(projectionMap);
	    } else if (matchCode == UriMatchCode.CONVERSATION_ID.getCode()) {
	    	qb.setProjectionMap(projectionMap);
	    	// The builder ANDs this id clause with the caller's selection.
	    	qb.appendWhere("_id=" + uri.getPathSegments().get(1));
	    } else if(matchCode==UriMatchCode.LIVE_FOLDER_CONVERSATION.getCode()){
	    	qb.setProjectionMap(liveFolderProjectionMap);
	    }else {
            throw new IllegalArgumentException("Unknown URI " + uri);
        }
		String orderBy;
		if (TextUtils.isEmpty(sortOrder)) {
	    	// The default order puts the most recently modified conversation first.
	    	orderBy = "_modifyDate DESC";
        } else {
            orderBy = sortOrder;
        }
		Cursor c = qb.query(db, projection, selection, selectionArgs, null, null, orderBy);
		return c;
	}

	@Override
	public Uri insert(SQLiteDatabase db, int matchCode, Uri uri,
			ContentValues values) {
		// Inserts are accepted only on the collection URI.
		if (matchCode != UriMatchCode.CONVERSATION.getCode()) {
            throw new IllegalArgumentException("Unknown URI " + uri);
        }
        ContentValues cvValues;
        if (values != null) {
            // Defaults go into a copy, leaving the caller's values untouched; null input starts
            // empty and so fails the _owner check below.
            cvValues = new ContentValues(values);
        } else {
            cvValues = new ContentValues();
        }
        
        // The same timestamp fills both dates, so a new row's create and modify times are equal
        // unless the caller gives them.
        Long now = Long.valueOf(System.currentTimeMillis());
        
        if (cvValues.containsKey("_createDate") == false) {
            cvValues.put("_createDate", now);
        }
        if (cvValues.containsKey("_modifyDate") == false) {
            cvValues.put("_modifyDate", now);
        }
        if (cvValues.containsKey("_from") == false) {
            Resources r = Resources.getSystem();
            // The fallback sender is the platform's localized untitled string.
            cvValues.put("_from", r.getString(android.R.string.untitled));
        }
        if (cvValues.containsKey("_msg") == false) {
            cvValues.put("_msg", "");
        }
        if (cvValues.containsKey("_status") == false) {
            cvValues.put("_status", Integer.valueOf(0));
        }
        if (cvValues.containsKey("_owner") == false) {
        	// There is no default owner: the insert is refused with SQLException before the
        	// database is touched.
        	throw new SQLException("Failed to insert row into " + uri+", user should be point.");
        }
        if (cvValues.containsKey("_newCounts") == false) {
            // _newCounts starts at 1 unless the caller gives it.
            cvValues.put("_newCounts", Integer.valueOf(1));
        }
        if (cvValues.containsKey("_msgType") == false) {
        	// The default type is the code of BabyPlanTab.NEW_FRIENDS, stored as an integer.
        	cvValues.put("_msgType", Integer.valueOf(BabyPlanTab.NEW_FRIENDS.getCode()));
        }
        long rowId = db.insert("Conversation", "_msg", cvValues);
        // A positive row id means success, since db.insert gives -1 on failure; the id is then
        // appended to the contract URI.
        if (rowId > 0) {
            Uri newUri = ContentUris.withAppendedId(ConversationContract.contentUri, rowId);
            return newUri;
        }
        throw new SQLException("Failed to insert row into " + uri);
	}

}
