/*
 * Exposes the app's XMPP data tables through one ContentProvider authority, the same one the
 * contract classes' content URIs use. A static UriMatcher turns each URI into a match code.
 * getTable maps that code to one of seven table handlers created in onCreate, and insert, query,
 * update and delete pass the database, the code and the caller's arguments to that handler. After
 * a successful write the provider notifies observers of the request URI, and query cursors
 * register on that URI so they see those notices. getType answers MIME types from the same match
 * codes.
 */
package com.dralatro.Q.babyplan.provider;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

public class XmppProvider extends ContentProvider {
	/**
	 * Unmatched URIs yield NO_MATCH (-1), which getTable maps to no handler.
	 */
	private static final UriMatcher uriMatcher=new UriMatcher(UriMatcher.NO_MATCH);
	/**
	 * Each handler is created once in onCreate and reused for every call.
	 */
	private ConversationTable cvUtil;
	private RosterGroupTable rgUtil;
	private RosterTableProvider rosterUtil;
	private MsgTableProvider msgUtil;
	private VCardProvider vCardUtil;
	private FriendColumns multiChatRoomUtil;
	private AddFriendsTable addFriendsUtil;
	/**
	 * Opens the database through getWritableDatabase or getReadableDatabase on each call.
	 */
	private BpDatabaseHelper databaseHelper;
	static {
		// Each table registers three paths: the collection, name/# for one row by numeric id, and
		// live_folders/name. Their codes must stay grouped per table for getTable's ranges to
		// route them.
		uriMatcher.addURI("com.dralatro.Q.babyplan.provider.BpProvider", "Conversation", 
				UriMatchCode.CONVERSATION.getCode());
		// # matches digits only, so a non-numeric id yields NO_MATCH.
		uriMatcher.addURI("com.dralatro.Q.babyplan.provider.BpProvider", "Conversation/#", 
				UriMatchCode.CONVERSATION_ID.getCode());
		uriMatcher.addURI("com.dralatro.Q.babyplan.provider.BpProvider", "live_folders/Conversation", 
				UriMatchCode.LIVE_FOLDER_CONVERSATION.getCode());
		
		uriMatcher.addURI("com.dralatro.Q.babyplan.provider.BpProvider", "RosterGroup", 
				UriMatchCode.ROSTER_GROUP.getCode());
		uriMatcher.addURI("com.dralatro.Q.babyplan.provider.BpProvider", "RosterGroup/#", 
				UriMatchCode.ROSTER_GROUP_ID.getCode());
		uriMatcher.addURI("com.dralatro.Q.babyplan.provider.BpProvider", "live_folders/RosterGroup", 
				UriMatchCode.LIVE_FOLDER_ROSTER_GROUP.getCode());
		
		uriMatcher.addURI("com.dralatro.Q.babyplan.provider.BpProvider", "Roster", 
				UriMatchCode.ROSTER.getCode());
		uriMatcher.addURI("com.dralatro.Q.babyplan.provider.BpProvider", "Roster/#", 
				UriMatchCode.ROSTER_ID.getCode());
		uriMatcher.addURI("com.dralatro.Q.babyplan.provider.BpProvider", "live_folders/Roster", 
				UriMatchCode.LIVE_FOLDER_ROSTER.getCode());
		
		uriMatcher.addURI("com.dralatro.Q.babyplan.provider.BpProvider", "Msg", 
				UriMatchCode.MSG.getCode());
		uriMatcher.addURI("com.dralatro.Q.babyplan.provider.BpProvider", "Msg/#", 
				UriMatchCode.MSG_ID.getCode());
		uriMatcher.addURI("com.dralatro.Q.babyplan.provider.BpProvider", "live_folders/Msg", 
				UriMatchCode.LIVE_FOLDER_MSG.getCode());
		
		uriMatcher.addURI("com.dralatro.Q.babyplan.provider.BpProvider", "VCard", 
				UriMatchCode.VCARD.getCode());
		uriMatcher.addURI("com.dralatro.Q.babyplan.provider.BpProvider", "VCard/#", 
				UriMatchCode.VCARD_ID.getCode());
		uriMatcher.addURI("com.dralatro.Q.babyplan.provider.BpProvider", "live_folders/VCard", 
				UriMatchCode.LIVE_FOLDER_VCARD.getCode());
		
		uriMatcher.addURI("com.dralatro.Q.babyplan.provider.BpProvider", "MultiChatRoom", 
				UriMatchCode.MULTI_ROOM.getCode());
		uriMatcher.addURI("com.dralatro.Q.babyplan.provider.BpProvider", "MultiChatRoom/#", 
				UriMatchCode.MULTI_ROOM_ID.getCode());
		uriMatcher.addURI("com.dralatro.Q.babyplan.provider.BpProvider", "live_folders/MultiChatRoom", 
				UriMatchCode.LIVE_FOLDER_MULTI_ROOM.getCode());
		
		uriMatcher.addURI("com.dralatro.Q.babyplan.provider.BpProvider", "AddFriends", 
				UriMatchCode.ADDFRIENDS.getCode());
		uriMatcher.addURI("com.dralatro.Q.babyplan.provider.BpProvider", "AddFriends/#", 
				UriMatchCode.ADDFRIENDS_ID.getCode());
		uriMatcher.addURI("com.dralatro.Q.babyplan.provider.BpProvider", "live_folders/AddFriends", 
				UriMatchCode.LIVE_FOLDER_ADDFRIENDS.getCode());
	}
	
	@Override
	public boolean onCreate() {
		cvUtil=new ConversationTable();
		rgUtil=new RosterGroupTable();
		rosterUtil=new RosterTableProvider();
		msgUtil=new MsgTableProvider();
		vCardUtil=new VCardProvider();
		multiChatRoomUtil=new FriendColumns();
		addFriendsUtil=new AddFriendsTable();
		// Built with the provider's context; constructing the helper does not yet open the
		// database.
		databaseHelper=new BpDatabaseHelper(getContext());
		return true;
	}

	@Override
	public String getType(Uri uri) {
		String vndString="";
		int match=uriMatcher.match(uri);
		// The dir types cover collection and live-folder URIs, and the item types cover single
		// rows.
		if(match==UriMatchCode.CONVERSATION.getCode()||
				match==UriMatchCode.LIVE_FOLDER_CONVERSATION.getCode()) {
			vndString="vnd.android.cursor.dir/vnd.ikantech.xmppsupport.Conversation";
		}else if(match==UriMatchCode.CONVERSATION_ID.getCode()) {
			vndString="vnd.android.cursor.item/vnd.ikantech.xmppsupport.Conversation";
		}else if(match==UriMatchCode.MSG.getCode()||
				match==UriMatchCode.LIVE_FOLDER_MSG.getCode()){
			vndString="vnd.android.cursor.dir/vnd.chyitech.yiim.Msg";
		}else if(match==UriMatchCode.MSG_ID.getCode()){
			vndString="vnd.android.cursor.item/vnd.chyitech.yiim.Msg";
		}else if(match==UriMatchCode.ROSTER_GROUP.getCode()||
				match==UriMatchCode.LIVE_FOLDER_ROSTER_GROUP.getCode()){
			vndString="vnd.android.cursor.dir/vnd.chyitech.yiim.RosterGroup";
		}else if(match==UriMatchCode.ROSTER_GROUP_ID.getCode()){
			vndString="vnd.android.cursor.item/vnd.chyitech.yiim.RosterGroup";
		}else if(match==UriMatchCode.ROSTER.getCode()||
				match==UriMatchCode.LIVE_FOLDER_ROSTER.getCode()){
			vndString="vnd.android.cursor.dir/vnd.chyitech.yiim.Roster";
		}else if(match==UriMatchCode.ROSTER_ID.getCode()){
			vndString="vnd.android.cursor.item/vnd.chyitech.yiim.Roster";
		}else if(match==UriMatchCode.VCARD.getCode()||
				match==UriMatchCode.LIVE_FOLDER_VCARD.getCode()){
			vndString="vnd.android.cursor.dir/vnd.chyitech.yiim.VCard";
		}else if(match==UriMatchCode.VCARD_ID.getCode()){
			vndString="vnd.android.cursor.item/vnd.chyitech.yiim.VCard";
		}else if(match==UriMatchCode.MULTI_ROOM.getCode()||
				match==UriMatchCode.LIVE_FOLDER_MULTI_ROOM.getCode()){
			vndString="vnd.android.cursor.dir/vnd.chyitech.yiim.MultiChatRoom";
		}else if(match==UriMatchCode.MULTI_ROOM_ID.getCode()){
			vndString="vnd.android.cursor.item/vnd.chyitech.yiim.MultiChatRoom";
		}else if(match==UriMatchCode.ADDFRIENDS.getCode()||
				match==UriMatchCode.LIVE_FOLDER_ADDFRIENDS.getCode()){
			vndString="vnd.android.cursor.dir/vnd.ikantech.xmppsupport.AddFriends";
		}else if(match==UriMatchCode.ADDFRIENDS_ID.getCode()){
			vndString="vnd.android.cursor.item/vnd.ikantech.xmppsupport.AddFriends";
		}else{
			// Unlike the data methods, getType throws for an unknown URI instead of returning
			// null.
			throw new IllegalArgumentException("Unknown URI "+uri);
		}
		return vndString;
	}
	
	// Match codes are grouped per table; each group ends with its live-folder code.
	protected TableHandler getTable(int uriMatchCode) {
		TableHandler table=null;
		// NO_MATCH is -1 and would otherwise fall inside the first range. Each later range runs
		// from just above one live-folder code up to the next, and codes above
		// LIVE_FOLDER_ADDFRIENDS get null.
		if(uriMatchCode!=UriMatcher.NO_MATCH&&
				uriMatchCode<=UriMatchCode.LIVE_FOLDER_CONVERSATION.getCode()) {
			table=cvUtil;
		}else if(uriMatchCode>UriMatchCode.LIVE_FOLDER_CONVERSATION.getCode()&&
				uriMatchCode<=UriMatchCode.LIVE_FOLDER_ROSTER_GROUP.getCode()) {
			table=rgUtil;
		}else if(uriMatchCode>UriMatchCode.LIVE_FOLDER_ROSTER_GROUP.getCode()&&
				uriMatchCode<=UriMatchCode.LIVE_FOLDER_ROSTER.getCode()) {
			table=rosterUtil;
		}else if(uriMatchCode>UriMatchCode.LIVE_FOLDER_ROSTER.getCode()&&
				uriMatchCode<=UriMatchCode.LIVE_FOLDER_MSG.getCode()) {
			table=msgUtil;
		}else if(uriMatchCode>UriMatchCode.LIVE_FOLDER_MSG.getCode()&&
				uriMatchCode<=UriMatchCode.LIVE_FOLDER_VCARD.getCode()) {
			table=vCardUtil;
		}else if(uriMatchCode>UriMatchCode.LIVE_FOLDER_VCARD.getCode()&&
				uriMatchCode<=UriMatchCode.LIVE_FOLDER_MULTI_ROOM.getCode()) {
			// The MultiChatRoom range is served by the FriendColumns instance.
			table=multiChatRoomUtil;
		}else if(uriMatchCode>UriMatchCode.LIVE_FOLDER_MULTI_ROOM.getCode()&&
				uriMatchCode<=UriMatchCode.LIVE_FOLDER_ADDFRIENDS.getCode()) {
			table=addFriendsUtil;
		}
		return table;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		final SQLiteDatabase db=databaseHelper.getWritableDatabase();
		final int matchCode=uriMatcher.match(uri);
		Uri resultUri=null;
		// A null handler means an unknown URI; insert then returns null rather than throwing.
		TableHandler table=getTable(matchCode);
		if(table!=null) {
			// The match code goes to the handler so it can choose its collection or single-row
			// branch.
			resultUri=table.insert(db, matchCode, uri, values);
		}
		// Observers of uri are told only when a row was actually added.
		if (resultUri!=null) {
			getContext().getContentResolver().notifyChange(uri, null);
	    }
		return resultUri;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection,
			String[] selectionArgs, String sortOrder) {
		final int matchCode=uriMatcher.match(uri);
		// Reads take the readable database; the handler, not this method, rejects codes it doesn't
		// support within its range.
		final SQLiteDatabase db=databaseHelper.getReadableDatabase();
		Cursor cursor = null;
		TableHandler table=getTable(matchCode);
		if(table!=null) {
			cursor=table.query(db, matchCode, uri, projection, selection, selectionArgs, sortOrder);
		}
		if(cursor!=null) {
			// The cursor watches the request URI and its descendants, so a cursor on
			// .../AddFriends is told when a write notifies .../AddFriends/7.
			cursor.setNotificationUri(getContext().getContentResolver(), uri);
		}
		return cursor;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		final SQLiteDatabase db=databaseHelper.getWritableDatabase();
		final int matchCode=uriMatcher.match(uri);
		TableHandler table=getTable(matchCode);
		// Zero stays the result for unknown URIs, and then no change is announced.
		int updateCount=0;
		if(table!=null) {
			updateCount=table.update(db, matchCode, uri, values, selection, selectionArgs);
		}
		// Notify only when rows changed, so updates that change nothing don't wake observers.
		if (updateCount>0) {
			getContext().getContentResolver().notifyChange(uri, null);
	    }
		return updateCount;
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		final SQLiteDatabase db=databaseHelper.getWritableDatabase();
		final int matchCode=uriMatcher.match(uri);
		TableHandler table=getTable(matchCode);
		int deleteCount=0;
		if(table!=null) {
			deleteCount=table.delete(db, matchCode, uri, selection, selectionArgs);
		}
        // Same rule as update: notify only if a row was deleted.
        if (deleteCount > 0) {
            getContext().getContentResolver().notifyChange(uri, null);
        }
        return deleteCount;
	}

}
