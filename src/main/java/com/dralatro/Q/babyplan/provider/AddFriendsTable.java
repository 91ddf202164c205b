/*
 * Stores contact requests and replies in the AddFriends SQLite table and carries out the
 * provider's insert, query, update and delete on it. XmppProvider picks this handler by match code
 * and passes the code along. Each method branches on that code to act on the whole table, on the
 * one row whose id is the URI's second path segment, or, for query alone, on the live-folder view.
 * The build*Filter helpers only return selection text, matching an owner prefix and ContactMsgType
 * codes, for callers to pass on.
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

public class AddFriendsTable implements TableHandler {
	/**
	 * _id INTEGER PRIMARY KEY aliases the SQLite rowid, so the id that db.insert returns is the
	 * _id put into the new row's URI.
	 */
	public static final String createTableSql=
			"CREATE TABLE AddFriends ("
			+"_id INTEGER PRIMARY KEY,"
			+"_owner TEXT,"
			+"_from TEXT,"
			+"_msg TEXT,"
			+"_msgType INTEGER,"
			+"_dealt INTEGER,"
			+"_createDate INTEGER,"
			+"_modifyDate INTEGER,"
			+"_status INTEGER);";
	/**
	 * Maps each column a query may name to itself, so a column added to createTableSql needs an
	 * entry here before queries can request it.
	 */
	private static HashMap projectionMap=new HashMap();
	/**
	 * Live-folder view: only _id, plus _from under the alias name.
	 */
	private static HashMap liveFolderProjectionMap;
	static {
		projectionMap.put("_id", "_id");
		projectionMap.put("_owner", "_owner");
		projectionMap.put("_from", "_from");
		projectionMap.put("_msg", "_msg");
		projectionMap.put("_msgType", "_msgType");
		projectionMap.put("_dealt", "_dealt");
		projectionMap.put("_createDate", "_createDate");
		projectionMap.put("_modifyDate", "_modifyDate");
		projectionMap.put("_status", "_status");
		liveFolderProjectionMap=new HashMap();
        liveFolderProjectionMap.put("_id", "_id AS _id");
        liveFolderProjectionMap.put("name", "_from AS name");
	}
	
	public static String[] getColumns(){
		return new String[]{"_id","_owner","_from",
				"_msg","_msgType","_dealt",
				"_createDate","_modifyDate","_status"};
	}
	
	/**
	 * ORs three clauses, each an owner prefix match plus one type: add request, refused or
	 * deleted. ContactMsgType.toString supplies the code, so for user bob the first clause reads
	 * (_owner like 'bob%' and _msgType='0').
	 */
	public static String buildEntryFilter(String user) {
		// Quotes are doubled so the owner can't end the SQL literal
		if (user != null) user = user.replace("'", "''");
		return "(_owner like '"+user+"%' and _msgType='"+ContactMsgType.ENTRY_ADD_REQUEST+"') or "+
				"(_owner like '"+user+"%' and _msgType='"+ContactMsgType.ENTRY_BEREFUSED+"') or "+
				"(_owner like '"+user+"%' and _msgType='"+ContactMsgType.ENTRY_DELETE+"')";
	}
	
	public static String buildRegardFilter(String user) {
		// Same quote doubling as buildEntryFilter, so o'neil becomes o''neil; the clauses match
		// regard replies, types 4 and 5.
		if (user != null) user = user.replace("'", "''");
		return "(_owner like '"+user+"%' and _msgType='"+ContactMsgType.REGARD_AGREE+"') or "+
				"(_owner like '"+user+"%' and _msgType='"+ContactMsgType.REGARD_REFUSE+"')";
	}
	
	/**
	 * Matches room invitations, type 6, for owners starting with user.
	 */
	public static String buildRoomInviteFilter(String user) {
		if (user != null) user = user.replace("'", "''");
		return "(_owner like '"+user+"%' and _msgType='"+ContactMsgType.ROOM_INVITE+"')";
	}
	
	@Override
	public int update(SQLiteDatabase db, int matchCode, Uri uri,
			ContentValues values, String selection, String[] selectionArgs) {
		int updateCount;
		if(matchCode == UriMatchCode.ADDFRIENDS.getCode()) {
			updateCount = db.update("AddFriends", values, selection, selectionArgs);
		} else if(matchCode == UriMatchCode.ADDFRIENDS_ID.getCode()) {
			// For AddFriends/# segment 0 is the table name and segment 1 the id. A caller
			// selection is ANDed in brackets, so .../AddFriends/7 with _dealt=0 updates where
			// _id=7 AND (_dealt=0).
			String addFriendsId = uri.getPathSegments().get(1);
	        updateCount = db.update("AddFriends", values,
	        		"_id=" + addFriendsId
	                + (!TextUtils.isEmpty(selection) ? " AND (" + selection + ')' : ""),
	                selectionArgs);
		} else {
            // The live-folder code reaches this handler too, but it is refused here as it is in
            // delete.
            throw new IllegalArgumentException("Unknown URI " + uri);
        }
		return updateCount;
	}

	@Override
	public int delete(SQLiteDatabase db, int matchCode, Uri uri,
			String selection, String[] selectionArgs) {
		int deleteCount;
		if (matchCode == UriMatchCode.ADDFRIENDS.getCode()) {
			deleteCount = db.delete("AddFriends", selection, selectionArgs);
	    } else if (matchCode == UriMatchCode.ADDFRIENDS_ID.getCode()) {
	    	String addFriendsId = uri.getPathSegments().get(1);
	        deleteCount = db.delete("AddFriends", "_id=" + addFriendsId
	                + (!TextUtils.isEmpty(selection) ? " AND (" + selection + ')' : ""), selectionArgs);
	    } else {
            throw new IllegalArgumentException("Unknown URI " + uri);
        }
		return deleteCount;
	}

	@Override
	public Cursor query(SQLiteDatabase db, int matchCode, Uri uri,
			String[] projection, String selection, String[] selectionArgs,
			String sortOrder) {
		SQLiteQueryBuilder qb=new SQLiteQueryBuilder();
		qb.setTables("AddFriends");
		if (matchCode == UriMatchCode.ADDFRIENDS.getCode()) {
			qb.setProjectionMap(projectionMap);
	    } else if (matchCode == UriMatchCode.ADDFRIENDS_ID.getCode()) {
	    	qb.setProjectionMap(projectionMap);
	    	// SQLiteQueryBuilder ANDs this id clause with the caller's selection.
	    	qb.appendWhere("_id=" + uri.getPathSegments().get(1));
	    } else if(matchCode==UriMatchCode.LIVE_FOLDER_ADDFRIENDS.getCode()){
	    	// No id filter here; callers ask for _id and name, since _from is exposed only as
	    	// name.
	    	qb.setProjectionMap(liveFolderProjectionMap);
	    }else {
            throw new IllegalArgumentException("Unknown URI " + uri);
        }
		String orderBy;
		if (TextUtils.isEmpty(sortOrder)) {
	    	orderBy="_modifyDate DESC";
        } else {
            orderBy = sortOrder;
        }
		Cursor c = qb.query(db, projection, selection, selectionArgs, null, null, orderBy);
		return c;
	}

	@Override
	public Uri insert(SQLiteDatabase db, int matchCode, Uri uri,
			ContentValues values) {
		if (matchCode != UriMatchCode.ADDFRIENDS.getCode()) {
            throw new IllegalArgumentException("Unknown URI " + uri);
        }
		ContentValues addFriendsValues;
        // Defaults go into a copy, so the caller's values keep their keys; null values give an
        // empty set, which then fails the _owner check.
        if (values != null) {
        	addFriendsValues = new ContentValues(values);
        } else {
        	addFriendsValues = new ContentValues();
        }
        
        // Make sure that the fields are all set
        Long now = Long.valueOf(System.currentTimeMillis());
        
        if (addFriendsValues.containsKey("_createDate") == false) {
        	addFriendsValues.put("_createDate", now);
        }
        if (addFriendsValues.containsKey("_modifyDate") == false) {
        	addFriendsValues.put("_modifyDate", now);
        }
        if (addFriendsValues.containsKey("_from") == false) {
            Resources r = Resources.getSystem();
            addFriendsValues.put("_from", r.getString(android.R.string.untitled));
        }
        if (addFriendsValues.containsKey("_msg") == false) {
        	addFriendsValues.put("_msg", "");
        }
        if (addFriendsValues.containsKey("_status") == false) {
        	addFriendsValues.put("_status", Integer.valueOf(0));
        }
        // _owner has no default: without it nothing is written and SQLException is thrown.
        if (addFriendsValues.containsKey("_owner") == false) {
        	throw new SQLException("Failed to insert row into " + uri+", user should be point.");
	    }
        if (addFriendsValues.containsKey("_dealt") == false) {
        	addFriendsValues.put("_dealt", Integer.valueOf(1));
		}
        if (addFriendsValues.containsKey("_msgType") == false) {
        	// An unset type defaults to ENTRY_ADD_REQUEST, stored as 0; an unset _dealt above
        	// defaults to 1.
        	addFriendsValues.put("_msgType", ContactMsgType.ENTRY_ADD_REQUEST.getValue());
        }
        long rowId = db.insert("AddFriends", "_msg", addFriendsValues);
        // db.insert returns -1 on failure, so a positive id means the row exists, and its URI is
        // built on the contract's content URI.
        if (rowId > 0) {
        	Uri newUri = ContentUris.withAppendedId(AddFriendsContract.contentUri, rowId);
        	return newUri;
        }
        throw new SQLException("Failed to insert row into " + uri);
	}

}
