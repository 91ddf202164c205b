/*
 * Static helpers that keep the app's content-provider tables for messages, conversations,
 * multi-user rooms, roster and vCard rows and friend requests in step with XMPP activity through
 * Smack. Many queries match the owner column as a LIKE prefix, and conversation rows carry an
 * unread counter, _newCounts, that the message and notice paths raise and the clear paths reset.
 * Message writers feed conversations: insertChatMessage goes through saveChatMessage, which falls
 * back to insertConversation, while updateMessageAndConversation updates a message and then its
 * conversation. Room rows link the network and storage sides, since createRoom records its room
 * locally and joinRoom reads the _lastTime that saveRoomInfo and updateRoomLastTime write. Many
 * failures are logged and turned into 0, -1, "", false or null, while some paths rethrow unchecked
 * through sneakyThrow.
 */
package com.dralatro.Q.babyplan.provider;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.util.Log;

import com.dralatro.Q.babyplan.MyApplication;
import com.dralatro.Q.babyplan.R;
import com.dralatro.Q.babyplan.db.GroupMemberFetcher;
import com.dralatro.Q.babyplan.db.UserAccount;
import com.dralatro.Q.babyplan.model.BabyInfo;
import com.dralatro.Q.babyplan.model.Contact;
import com.dralatro.Q.babyplan.model.Message2;
import com.dralatro.Q.babyplan.model.MessageType;
import com.dralatro.Q.babyplan.model.PlanItem;
import com.dralatro.Q.babyplan.model.PlanRecord;
import com.dralatro.Q.babyplan.util.CommonUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.jivesoftware.smack.SmackConfiguration;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smack.packet.Packet;
import org.jivesoftware.smack.packet.Presence;
import org.jivesoftware.smack.packet.RosterPacket;
import org.jivesoftware.smackx.Form;
import org.jivesoftware.smackx.FormField;
import org.jivesoftware.smackx.filetransfer.FileTransfer;
import org.jivesoftware.smackx.muc.DiscussionHistory;
import org.jivesoftware.smackx.muc.MultiUserChat;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Every member is static and the class holds no fields, so each call works only through the
 * Context's ContentResolver and, for room calls, a caller-supplied XMPPConnection.
 */
public class ImDataUtils {

	/**
	 * Changes the conversation row at convUri only when the query there returns exactly one row;
	 * otherwise it returns 0. Any exception also yields 0, and on success the return is the
	 * provider's updated-row count.
	 */
	public static int updateMessageByUri(Context context, Uri convUri, String jid,
			BabyPlanTab msgType, String strBody, long modifyDate, int status) {
		if (convUri == null) {
			return 0;
		}

		int count = 0;
		jid = CommonUtils.stripAfterSlash(jid);
		Cursor cursor = null;

		ContentValues values = new ContentValues();
		try {
			cursor = context.getContentResolver().query(convUri,
					new String[] { "_from", "_modifyDate", "_newCounts", "_msg", "_status" }, null, null, null);
			if (cursor != null && cursor.getCount() == 1) {
				cursor.moveToFirst();
				values = new ContentValues();
				// Types are compared by their toString() text. NEW_FRIENDS rewrites sender, text
				// and date and raises the unread count, e.g. a stored _newCounts of 3 becomes 4.
				// Any type other than these two puts nothing into values before the update.
				if (msgType.toString().equals(BabyPlanTab.NEW_FRIENDS.toString())) {
					values.put("_from", jid);
					values.put("_msg", strBody);
					values.put("_newCounts", cursor.getInt(2) + 1);
					values.put("_modifyDate", modifyDate);
				} else if (msgType.toString().equals(BabyPlanTab.CHAT_RECORD.toString())) {
					// A modifyDate of 0 leaves the stored date alone. updateMessageAndConversation
					// relies on this, and on the jid and body being ignored for CHAT_RECORD.
					if (modifyDate != 0) {
						values.put("_modifyDate", modifyDate);
					}
					values.put("_status", status);
				}
				count = context.getContentResolver().update(convUri, values, null, null);
			}
		} catch (Exception e) {
			return 0;
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return count;
	}

	/**
	 * Asks GroupMemberFetcher for the room's info JSON and turns each entry of its "jid" array
	 * into a BabyInfo. The name gets the full string and the birthday field gets
	 * CommonUtils.stripAfterAt of it. XMPP failures are printed and rethrown.
	 */
	public static ArrayList<BabyInfo> fetchRoomMembers(Context context, XMPPConnection connection,
			String server, String roomJID, int[] roomMax) throws XMPPException {
		ArrayList<BabyInfo> memberList = new ArrayList<BabyInfo>();
		GroupMemberFetcher fetcher = new GroupMemberFetcher(connection, server);
		try {
			JSONObject result = fetcher.fetchRoomInfo(roomJID);
			// roomMax is an out-parameter, so the caller must pass an array of length at least 1.
			// Its first slot receives "roomMax", or 0 when the key is absent. The result must also
			// carry a "jid" array, because optJSONArray yields null for a missing key.
			roomMax[0] = result.optInt("roomMax");
			JSONArray jids = result.optJSONArray("jid");
			for (int i = 0; i < jids.length(); i++) {
				BabyInfo user = new BabyInfo();
				String member = jids.optString(i);

				user.setName(member);
				user.setBirthday(CommonUtils.stripAfterAt(member));

				memberList.add(user);
			}
		} catch (XMPPException e) {
			e.printStackTrace();
			throw e;
		}
		return memberList;
	}
	
	public static int createRoomIfAbsent(Context context, String roomJID, String roomName, String describe) {
		if (roomJID != null) {
			int result = 0;
			String userName = UserAccount.getInstance(context).getScopedKey();
			
			Cursor cursor = null;			
			try {
				cursor = context.getContentResolver().query(
						MultiChatRoomColumns.CONTENT_URI, new String[] { "_id" },
						"_roomJid like ? and _owner like ?",
						new String[] { roomJID + "%", userName + "%" }, null);
				if (cursor != null && cursor.getCount() > 0 ) {
					result = -2;
				} else {
					ContentValues values = new ContentValues();
					values.put("_roomJid", roomJID);
					// An empty name or description is left out of the insert rather than stored as
					// empty text.
					if (!CommonUtils.isEmptyString(roomName)) {
						values.put("_roomName", roomName);
					}
					if (!CommonUtils.isEmptyString(describe)) {
						values.put("_describe", describe);
					}
					values.put("_owner", userName);
					context.getContentResolver().insert(MultiChatRoomColumns.CONTENT_URI, values);
				}
			} catch (Exception e) {
				e.printStackTrace();
				result = -1;
			} finally {
				if (cursor != null) {
					cursor.close();
				}
			}
			
			return result;
		} else {
			return -1;
		}
	}
	
	/**
	 * Throws when the connection is null or isConnected() or isAuthenticated() is false, and rethrows any join failure
	 * unchecked. The cursor is closed on every path.
	 */
	public static MultiUserChat joinRoom(Context context, String userName, 
			String roomNickname, String roomJID, String password, XMPPConnection connection, int[] roomMax) {
		try {
			if (connection == null || !connection.isConnected() || !connection.isAuthenticated()) {
				throw new Exception("connection not ready");
			}
			Cursor cursor = null;
			try {	
				MultiUserChat room = new MultiUserChat(connection, roomJID);
				DiscussionHistory history = new DiscussionHistory();
				cursor = context.getContentResolver().query(
						MultiChatRoomColumns.CONTENT_URI, new String[]{"_lastTime"},
						"_roomJid like ? and _owner like ?",
						new String[] { roomJID + "%", userName + "%" }, null);
				// History depends on the room row stored for this owner. With exactly one row
				// whose _lastTime is nonzero, the server is asked for at most 200 stanzas sent
				// since that time. With no row, several rows or a zero _lastTime, no history is
				// requested. userName must be the same owner value the rows were stored with,
				// since it is matched as a prefix.
				if (cursor != null && cursor.getCount() == 1 ) {
					cursor.moveToFirst();
			        if (cursor.getLong(0) == 0) {
						history.setMaxStanzas(0);
			        } else {
			        	history.setSince(new Date(cursor.getLong(0)));
						history.setMaxStanzas(200);
			        }
				} else {
					history.setMaxStanzas(0);
				}
				try {
					// The join waits for the server's answer up to Smack's configured packet reply
					// timeout.
					room.join(roomNickname, password, history, SmackConfiguration.getPacketReplyTimeout());
				} catch (XMPPException e) {
					// Only this exact error text flags roomMax[0] as 1 before the rethrow. That
					// lets the caller tell this refusal apart from other join failures through the
					// array.
					if (e.getMessage().equals("not-allowed(405)")) {
						Log.e("xyz-YiIMUtils", "-------joinMultiUserChat fail");
						roomMax[0] = 1;
					}
					e.printStackTrace();
					throw e;
				}
				return room;					
			} catch (Exception e) {
				e.printStackTrace();
				throw e;
			} finally {
				if (cursor != null) {
					cursor.close();
				}
			}
		} catch (Throwable t) {
			throw sneakyThrow(t);
		}
	}
	
	public static MultiUserChat createRoom(Context context, XMPPConnection connection,
			String nickName, String roomName, String describe, String password) {
		
		try {
	   		if (connection == null || !connection.isConnected() || !connection.isAuthenticated()) {
	   			throw new Exception("no connection");
	   		}	

	   		String roomJID = roomName + "@conference." + connection.getServiceName();

			// An existing room does not stop the configuration below
			try {
				if (roomExists(roomJID, connection)) {
					throw new Exception("room already exist");
				}
			} catch (Exception e) {
			}
			try {
				
				// describe must parse as PlanItem JSON. That item's name becomes the local
				// _roomName, while the raw text also goes to the server as the room description.
				PlanItem baby = PlanItem.fromJson(describe);
				MultiUserChat room = new MultiUserChat(connection, roomJID);
				// Under the multi-user chat protocol, a newly created room stays locked until its
				// owner submits a configuration. So create, getConfigurationForm and
				// sendConfigurationForm must run in this order. The occupant nick here is
				// CommonUtils.stripAfterAt(nickName), while the full nickName is listed as owner
				// below.
				room.create(CommonUtils.stripAfterAt(nickName));
				Form form = room.getConfigurationForm();

				Form submitForm = form.createAnswerForm();

		        // Each visible field that has a variable first gets its default answer, so the
		        // submitted form is complete. Hidden fields are skipped, and the explicit answers
		        // that follow override these defaults.
		        Iterator fields = form.getFields();
				while (fields.hasNext()) {
					FormField field = (FormField)fields.next();
					if(!"hidden".equals(field.getType())) {
						if(field.getVariable() != null) {
							submitForm.setDefaultAnswer(field.getVariable());
						}
					}
				}

				List owners = new ArrayList();
				owners.add(nickName);
				submitForm.setAnswer("muc#roomconfig_roomowners", owners);
				submitForm.setAnswer("muc#roomconfig_persistentroom", true);
				submitForm.setAnswer("muc#roomconfig_membersonly", false);	
				submitForm.setAnswer("muc#roomconfig_allowinvites", true);
				
				// Password protection is switched on only for a non-empty password; otherwise
				// those fields keep the default answers copied above.
				if (!CommonUtils.isEmptyString(password)) {
					submitForm.setAnswer("muc#roomconfig_passwordprotectedroom", true);
					submitForm.setAnswer("muc#roomconfig_roomsecret", password);
				}
				
				submitForm.setAnswer("muc#roomconfig_roomdesc", describe);	
				submitForm.setAnswer("muc#roomconfig_enablelogging", true);				
				submitForm.setAnswer("x-muc#roomconfig_canchangenick", true);					
				submitForm.setAnswer("x-muc#roomconfig_registration", true);	
				
				room.sendConfigurationForm(submitForm);
				// The local row is written only after the server accepted the configuration. Its
				// return value (0, -2 or -1) is ignored, so an existing row is not an error here.
				createRoomIfAbsent(context, roomJID, baby.getName(), describe);	

				return room;

	        } catch (Exception e) {
	            e.printStackTrace();      
	            throw e;
	        }
	   	} catch (Throwable t) {
	   		throw sneakyThrow(t);
	   	}	
	}
	
	public static boolean isConferenceJid(String jid) {
		return jid != null && jid.contains("@conference.");
	}
	
	/**
	 * Throws unchecked when the connection is null or isAuthenticated() is false. A failed lookup is logged and
	 * reported as false, so false does not prove the room is absent.
	 */
	public static boolean roomExists(String roomJID, XMPPConnection connection) {
		try {
	   		if (connection == null || !connection.isAuthenticated()) {
	   			throw new Exception("no connections");
	   		}					
			boolean exists = false;
	        try {
	        	if (MultiUserChat.getRoomInfo(connection, roomJID) != null) {
	            	exists = true;
	            }
	        } catch (Exception e) {
	            e.printStackTrace();
	        }
	        return exists;
	   	} catch (Throwable t) {
	   		throw sneakyThrow(t);
	   	}
	}
	
	/**
	 * Returns false without sending anything when the connection is missing, disconnected or
	 * unauthenticated. Otherwise it sends an unavailable presence to roomJID/nickName, the stanza
	 * the multi-user chat protocol uses to exit a room, and then calls leave on a new
	 * MultiUserChat object. true means both steps ran without an exception.
	 */
	public static boolean leaveRoom(String roomJID, String nickName, XMPPConnection connection) {
		boolean result = false;
		if (connection != null 
				&& connection.isConnected()
				&& connection.isAuthenticated()) {
			try {
				Presence presence = new Presence(Presence.Type.unavailable);
				presence.setTo(roomJID + "/" + nickName);
				connection.sendPacket((Packet) presence);
				MultiUserChat room = new MultiUserChat(connection, roomJID);	
				room.leave();
				result = true;
			} catch (Exception e) {
				e.printStackTrace();
				result = false;
			}
		}
		return result;
	}
	
	/**
	 * Reconciles the owner's local room rows with the server list. Each local row whose _roomJid
	 * equals no item's getDetail() is deleted. Then each item is upserted through saveRoomInfo,
	 * with getDetail, getSummary, getTip, getImage and getAudio passed as jid, room owner, name,
	 * description and room id. Returns 0 on success and -1 on an exception. When rooms is null or
	 * empty it deletes all the owner's rows and returns -2.
	 */
	public static int syncRoomList(Context context, String userName, ArrayList<PlanRecord> rooms) {
		int result = 0;
		ContentResolver contentResolver = context.getContentResolver();
		Cursor cursor = null;			
		if (rooms != null && rooms.size() > 0) {
			try {
				cursor = contentResolver.query(
						MultiChatRoomColumns.CONTENT_URI, new String[] { "_id", "_roomJid" },
						"_owner like ?", new String[] { userName + "%" }, null);
				if (cursor != null && cursor.getCount() > 0) {
					cursor.moveToFirst();
		            do {
		            	// A failure on one row is swallowed, so the remaining rows are still
		            	// checked.
		            	try {
			            	String jid = cursor.getString(1);
			            	boolean isExist = false;
	            			for(int i = 0; i < rooms.size(); i++) {
			            		if (rooms.get(i).getDetail().equals(jid)) {
			            			isExist = true;
			            		} 
			            	}
			            	if (!isExist) {
			            		contentResolver.delete(ContentUris.withAppendedId(
			    	                    MultiChatRoomColumns.CONTENT_URI, cursor.getLong(0)), null, null);			         
			            	}
		            	} catch (Exception e) {
		            		
		            	}
		            } while (cursor.moveToNext());
				} 
	            for(int i = 0; i < rooms.size(); i++) {
	            	saveRoomInfo(context, userName, rooms.get(i).getDetail(), rooms.get(i).getSummary(), 
	            			rooms.get(i).getTip(), rooms.get(i).getImage(), rooms.get(i).getAudio());
	            } 
			} catch (Exception e) {
				e.printStackTrace();
				return -1;
			} finally {
				if (cursor != null) {
					cursor.close();
				}
			}
		} else {
			contentResolver.delete(MultiChatRoomColumns.CONTENT_URI, 
					"_owner like ?", new String[] { userName + "%" });
			result = -2;
		}
		return result;
	}

	/**
	 * Updates first and inserts only when no row matched, so repeated syncs do not duplicate rows.
	 * Only non-empty values are written, which keeps a partial server entry from blanking stored
	 * fields. A new row gets _lastTime set to now, so the first joinRoom afterwards asks for
	 * history since this insert. Failures are only printed.
	 */
	public static void saveRoomInfo(Context context, String userName, String roomJid, String roomOwner,
			String roomName, String describe, String roomId) {
		try {
			ContentResolver contentResolver = context.getContentResolver();
			ContentValues values = new ContentValues();
			if (!CommonUtils.isEmptyString(roomOwner)) {
				values.put("_roomOwner", roomOwner);
			}
			if (!CommonUtils.isEmptyString(roomName)) {
				values.put("_roomName", roomName);
			}
			if (!CommonUtils.isEmptyString(describe)) {
				values.put("_describe", describe);
			}
			if (!CommonUtils.isEmptyString(roomId)) {
				values.put("_roomID", roomId);
			}
			if (contentResolver.update(MultiChatRoomColumns.CONTENT_URI, values,
					"_owner like ? and _roomJid like ?",
					new String[] { userName + "%", roomJid + "%" }) == 0) {
				values.put("_owner", userName);
				values.put("_roomJid", roomJid);
				values.put("_lastTime", System.currentTimeMillis());
				contentResolver.insert(MultiChatRoomColumns.CONTENT_URI, values);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * True only when exactly one row matches; no row, several rows or a query failure all give
	 * false. The projected _roomOwner value itself is not inspected.
	 */
	public static boolean hasRoomOwnerRecord(Context context, String userName, String roomJid) {
		boolean result = false;
		
		Cursor cursor = null;			
		try {
			cursor = context.getContentResolver().query(
					MultiChatRoomColumns.CONTENT_URI, new String[] { "_roomOwner" },
					"_owner like ? and _roomJid like ?",
					new String[] { userName + "%", roomJid + "%" }, null);
			if (cursor != null && cursor.getCount() == 1 ) {
				result = true;
			}
		} catch (Exception e) {
			e.printStackTrace();
			result = false;
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}

		return result;
	}
	
	/**
	 * Both values pass through CommonUtils.stripAfterSlash before the prefix match. The result is
	 * _roomID from the first matching row, or "" when nothing matches or the query fails.
	 */
	public static String getRoomId(Context context, String userName, String roomJid) {
		String result = "";
		
		Cursor cursor = null;			
		try {
			cursor = context.getContentResolver().query(
					MultiChatRoomColumns.CONTENT_URI, new String[] { "_roomID" },
					"_roomJid like ? and _owner like ?",
					new String[] { CommonUtils.stripAfterSlash(roomJid) + "%",
							CommonUtils.stripAfterSlash(userName) + "%" }, null);
			if (cursor != null && cursor.getCount() > 0 ) {
				cursor.moveToFirst();
				result = cursor.getString(0);
			}
		} catch (Exception e) {
			e.printStackTrace();
			result = "";
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}

		return result;
	}

	/**
	 * Returns true whenever the delete call itself does not throw, including when no row matched.
	 */
	public static boolean deleteRoom(Context context, String userName, String roomJid) {
		boolean result;
		try {
			context.getContentResolver().delete(MultiChatRoomColumns.CONTENT_URI,
					"_roomJid like ? and _owner like ?",
					new String[] { CommonUtils.stripAfterSlash(roomJid) + "%",
							CommonUtils.stripAfterSlash(userName) + "%" });
			result = true;
		} catch (Exception e) {
			e.printStackTrace();
			result = false;
		}
		return result;
	}
	
	/**
	 * Resets the unread counter of one conversation row by id; a negative id does nothing. The
	 * logged value is the number of rows the provider reports updated.
	 */
	public static void clearConversationCount(Context context, long id) {
		if (id >= 0) {
			ContentValues values = new ContentValues();
			Uri uri = ContentUris.withAppendedId(ConversationContract.contentUri, id);
			values.put("_newCounts", 0);
			int line = context.getContentResolver().update(uri, values, null, null);
			Log.i("xyz-YiIMUtils", "----clearOnceConversation----line = " + line);
		}
	}

	/**
	 * Overwrites only _status of the message row with this id. Errors are printed and otherwise
	 * ignored.
	 */
	public static void updateMessageStatus(Context context, long id, int status) {
		Uri uri = ContentUris.withAppendedId(MsgColumns.CONTENT_URI, id);
		if (uri != null) {
			try {
				ContentValues values = new ContentValues();
				values.put("_status", status);
				context.getContentResolver().update(uri, values, null, null);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}	

	/**
	 * Read-modify-write of the message JSON: the stored _content is parsed, the "soundRead" extra
	 * is set, and the whole JSON is written back. It acts only when the id yields exactly one row.
	 */
	public static void markSoundRead(Context context, long id, String soundRead) {
		Uri uri = ContentUris.withAppendedId(MsgColumns.CONTENT_URI, id);
		if (uri != null) {
			Cursor cursor = null;
			try {
				cursor = context.getContentResolver().query(uri,
						new String[] { "_content" }, null, null, null);
				if (cursor != null && cursor.getCount() == 1) {
					ContentValues values = new ContentValues();
					cursor.moveToFirst();
					Message2 message = Message2.fromJson(cursor.getString(0));
					message.addExtra("soundRead", soundRead);
					values.put("_content", message.toString());
					context.getContentResolver().update(uri, values, null, null);
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (cursor != null) {
					cursor.close();
				}
			}
		}
	}

	/**
	 * Records transfer progress on the single message row at uri. The JSON body gains "path" =
	 * fileUrl, and the extras gain "fileStatus" and "filePath", each only when that argument is
	 * set; the URL and path are mirrored into _fileUrl and _filePath. _content and _status are
	 * always rewritten, and a message without a body gets a new empty one. Any exception is
	 * dropped silently.
	 */
	public static void updateMessageFile(Context context, Uri uri, int status, FileTransfer.Status fileStatus, String fileUrl, String filePath) {
		if (uri != null) {
			Cursor cursor = null;
			try {
				cursor = context.getContentResolver().query(uri,
						new String[] { "_content", "_status" }, null, null, null);
				if (cursor != null && cursor.getCount() == 1 ) {
					ContentValues values = new ContentValues();
					cursor.moveToFirst();
					Message2 message = Message2.fromJson(cursor.getString(0));
					JSONObject body = message.getBody();
					if (body == null) {
						body = new JSONObject();
					}
					if (fileStatus != null) {
						message.addExtra("fileStatus", fileStatus.toString());
					}
					// Values for which CommonUtils.isNullOrText returns true are skipped. So a
					// call can change just the status without clearing a stored URL or path.
					if (!CommonUtils.isNullOrText(fileUrl)) {	
						body.put("path", fileUrl);
						values.put("_fileUrl", fileUrl);
					}
					if (!CommonUtils.isNullOrText(filePath)) {	
						message.addExtra("filePath", filePath);
						values.put("_filePath", filePath);
					}
					message.setBody(body);
					values.put("_content", message.toString());
					values.put("_status", status);
					context.getContentResolver().update(uri, values, null, null);
				}
				
			} catch (Exception e) {

			} finally {
				if (cursor != null) {
					cursor.close();
				}
			}
		}
	}
	
	/**
	 * Same read-modify-write as updateMessageFile, but only for the "fileStatus" extra and with
	 * the message addressed by id. A null fileStatus rewrites _content unchanged.
	 */
	public static void updateFileStatus(Context context, long id, String fileStatus) {
		Cursor cursor = null;
		Uri uri = ContentUris.withAppendedId(MsgColumns.CONTENT_URI, id);
		if (uri != null) {		
			try {
				cursor = context.getContentResolver().query(uri,
						new String[] { "_content" }, null, null, null);
				if (cursor != null && cursor.getCount() == 1 ) {
					ContentValues values = new ContentValues();
					cursor.moveToFirst();
					Message2 message = Message2.fromJson(cursor.getString(0));
					if (fileStatus != null) {
						message.addExtra("fileStatus", fileStatus);
					}
					values.put("_content", message.toString());
					context.getContentResolver().update(uri, values, null, null);
				}
				
			} catch (Exception e) {

			} finally {
				if (cursor != null) {
					cursor.close();
				}
			}
		} 		
	}
		
	/**
	 * Updates the message row first, then its conversation. The conversation call passes an empty
	 * jid and body with CHAT_RECORD, so only its status and, for a nonzero time, its date change.
	 */
	public static void updateMessageAndConversation(Context context, Uri msgUri, Uri conUri, long time, 
			int status, FileTransfer.Status fileStatus, String fileUrl, String filePath) {
		updateMessageFile(context, msgUri, status, fileStatus, fileUrl, filePath);
		updateMessageByUri(context, conUri, "", BabyPlanTab.CHAT_RECORD, "", time,  status);	
	}
	
	/**
	 * Saves each object in msgBody's "info" array as a Contact, whose jid is "username" plus
	 * CommonUtils.getServerAtName. Each entry runs in its own try, so a bad entry is printed and
	 * the loop goes on. msgBody must contain "info", because optJSONArray gives null for a missing
	 * key.
	 */
	public static void importFriendsJson(Context context, 
			MyApplication application, JSONObject msgBody) {
		
		JSONArray ary = msgBody.optJSONArray("info");
		for (int i = 0; i < ary.length(); i++) {
			try {
				JSONObject friend = ary.optJSONObject(i);
				if (friend != null) {
					Contact contact = new Contact(context);
					contact.setJid(friend.optString("username") + CommonUtils.getServerAtName(context));
					contact.setAccount(friend.optString("username"));
					contact.setUniqueId(friend.optString("uid"));
					contact.setEmail(friend.optString("email"));
					contact.setGender(friend.optString("gender"));
					contact.setNickName(friend.optString("realname"));
					contact.setAddress(friend.optString("address"));
					contact.setPhone(friend.optString("mobile"));
					contact.setAvatarUrl(friend.optString("avatar"));
					application.cacheValue(contact.getJid(), contact.getAvatarUrl());
					contact.setUserType(friend.optInt("type"));
					// For type 0, the regard and group flags follow "is_attention" and "is_group";
					// type 1 forces both to 0. Any other type leaves them as the Contact
					// constructor set them. Example: {"type":0,"is_attention":true} gives regard 1
					// and group 0.
					if (friend.optInt("type") == 0) {
						if (friend.optBoolean("is_attention")) {
							contact.setRegard(1);
						} else {
							contact.setRegard(0);
						}
						if (friend.optBoolean("is_group")) {
							contact.setGroup(1);
						} else {
							contact.setGroup(0);
						}	
					} else if (friend.optInt("type") == 1) {
						contact.setRegard(0);
						contact.setGroup(0);
					}	
					if (friend.optBoolean("is_roster")) {
						contact.setRoster(1);
					} else {
						contact.setRoster(0);
					}
					if (application != null) {
				    	// A nickname already cached for this jid wins; the server's "realname" is
				    	// cached only when none exists.
				    	if (CommonUtils.isNullOrText(application.getCachedNickname(context, contact.getJid()))) {
				    		application.cacheNickname(contact.getJid(), contact.getNickName());
				    	}
					}
					contact.save(true);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Inserts a message row without stripping from or to, unlike insertChatMessage. The file
	 * columns are added only when set. Returns the new row's Uri, or null on failure.
	 */
	public static Uri insertMessageWithFile(Context context, String userName,
			String from, String to, Message2 message, long createTime,
			long modifyTime, int status, String msgType, String fileUrl,
			String filePath) {
		Uri result = null;
		try {
			ContentValues values = new ContentValues();
			values.put("_owner", userName);
			values.put("_sender", from);
			values.put("_receiver", to);
			values.put("_date", createTime);
			values.put("_localDate", modifyTime);
			values.put("_content", message.toString());
			values.put("_status", status);
			values.put("_msgType", msgType);
			if (!CommonUtils.isNullOrText(fileUrl)) {
				values.put("_fileUrl", fileUrl);
			}
			if (!CommonUtils.isNullOrText(filePath)) {
				values.put("_filePath", filePath);
			}
			result = context.getContentResolver().insert(MsgColumns.CONTENT_URI,
					values);
		} catch (Exception e) {
			result = null;
			e.printStackTrace();
		}

		return result;
	}

	/**
	 * Matches the roster row by exact stripped jid and the current account's exact scoped key,
	 * rather than the prefix matches used elsewhere. Exceptions are ignored.
	 */
	public static void updateRelation(Context context, String jid, RosterPacket.ItemType relation) {
		try {
			ContentValues values = new ContentValues();
			values.put("_relation", relation.toString());
			context.getContentResolver().update(RosterColumns.CONTENT_URI, values,
					"_jid=? and _owner=?",
					new String[] { String.valueOf(CommonUtils.stripAfterSlash(jid)),
							String.valueOf(UserAccount.getInstance(context).getScopedKey()) });
		} catch (Exception e) {

		}
	}

	/**
	 * Matches vCard rows by jid prefix with no owner condition, so every stored card for that jid
	 * gets the flag. Nothing is written when CommonUtils.isNullOrText(jid) is true.
	 */
	public static void updateRosterFlag(Context context, String jid, int isRoster) {
		if (!CommonUtils.isNullOrText(jid)) {
			ContentValues values = new ContentValues();
			values.put("_isRoster", isRoster);
			try {
				context.getContentResolver().update(VCardColumns.CONTENT_URI, values,
						"_jid like ?", new String[] { jid + "%" });
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Same matching as updateRosterFlag, but it writes _isRegard.
	 */
	public static void updateRegardFlag(Context context, String jid, int isRegard) {
		if (!CommonUtils.isNullOrText(jid)) {
			ContentValues values = new ContentValues();
			values.put("_isRegard", isRegard);
			try {
				context.getContentResolver().update(VCardColumns.CONTENT_URI, values,
						"_jid like ?", new String[] { jid + "%" });
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Writes the nickname onto every roster row whose owner and jid start with the given values.
	 * Failures are dropped.
	 */
	public static void updateNickname(Context context, String userName, String jid, String nickName) {

		ContentValues values = new ContentValues();
		values.put("_nickname", nickName);
		try {
			context.getContentResolver().update(RosterColumns.CONTENT_URI, values,
					"_owner like ? and _jid like ?",
					new String[] { userName + "%", jid + "%" });
		} catch (Exception e) {

		}
	}
	
	/**
	 * Returns a nickname only for a roster entry with relation "both", and only when exactly one
	 * row matches; otherwise it returns "".
	 */
	public static String getRosterNickname(Context context, String userName, String jid) {
		String result = "";
		Cursor cursor = null;
		try {
			cursor = context.getContentResolver().query(RosterColumns.CONTENT_URI,
					new String[] { "_nickname" },
					"_owner like ? and " +
							"_jid like ? and " + 
							"_relation=?",
					new String[] { userName + "%", jid + "%", "both" }, null);
			if (cursor != null) {
				if (cursor.getCount() == 1) {
					cursor.moveToFirst();
					result = cursor.getString(0);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			result = "";
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
	
		return result;
	}

	/**
	 * Takes the first matching roster row without checking the count. On an empty result,
	 * moveToFirst returns false and getString throws, which the catch turns into "".
	 */
	public static String getNickname(Context context, String userName, String jid) {
		String result;
		Cursor cursor = null;
		try {
			cursor = context.getContentResolver().query(RosterColumns.CONTENT_URI,
					new String[] { "_nickname" },
					"_owner like ? AND _jid like ?",
					new String[] { userName + "%", jid + "%" }, null);
			if (cursor != null) {
				cursor.moveToFirst();
				result = cursor.getString(0);
				if (CommonUtils.isNullOrText(result)) {
					result = "";
				}
			} else {
				result = "";
			}
		} catch (Exception e) {
			result = "";
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return result;
	}

	/**
	 * Stores msgType.getValue() in _msgType. For types other than ENTRY_ADD_REQUEST, each call
	 * inserts a new row. Errors are printed.
	 */
	public static void insertAddFriendRequest(Context context, String userName, String jid, String msgBody,
			long createDate, long modifyDate, ContactMsgType msgType, int status, int dealt) {
		jid = CommonUtils.stripAfterSlash(jid);
		try {
			ContentValues values = new ContentValues();
			values.put("_owner", userName);
			values.put("_from", jid);
			values.put("_msg", msgBody);
			values.put("_msgType", msgType.getValue());
			values.put("_createDate", createDate);
			values.put("_modifyDate", modifyDate);
			values.put("_status", status);
			values.put("_dealt", dealt);
			if (msgType == ContactMsgType.ENTRY_ADD_REQUEST) {
				// An identical pending request is updated instead of inserted again
				if (context.getContentResolver().update(AddFriendsContract.contentUri, values,
						"_owner=? and _from=? and _msg=? and _msgType=? and _status=?",
						new String[] { String.valueOf(userName), String.valueOf(jid), String.valueOf(msgBody),
								msgType.toString(), String.valueOf(status) }) == 0) {
					context.getContentResolver().insert(AddFriendsContract.contentUri, values);
				}
			} else {
				context.getContentResolver().insert(AddFriendsContract.contentUri, values);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Rewrites owner, sender, dealt and status of the request row with this id. Returns true
	 * unless the update throws, even when no row matched; the count is only logged.
	 */
	public static boolean updateAddFriendRequest(Context context, long id, String userName,
			String jid, long date, int status, int dealt) {
		boolean b = true;
		jid = CommonUtils.stripAfterSlash(jid);
		try {
			ContentValues values = new ContentValues();
			values.put("_owner", userName);
			values.put("_from", jid);
			values.put("_dealt", dealt);
			values.put("_status", status);
			int line = context.getContentResolver().update(
					ContentUris.withAppendedId(AddFriendsContract.contentUri, id), values, null, null);
			Log.i("xyz-YiIMUtils", "---updateAddFriends--line = " + line);
		} catch (Exception e) {
			e.printStackTrace();
			b = false;
		}
		return b;
	}
	
	/**
	 * Deletes every message row whose owner starts with userName. With withFile, each audio,
	 * image, video or file message first has the file at its "filePath" extra deleted if it
	 * exists; a failure there is ignored for that message. Files go before rows, so if the row
	 * delete fails the files are already gone. Other exceptions are rethrown unchecked after the
	 * cursor is closed.
	 */
	public static void deleteAllMessages(Context context, String userName, boolean withFile) {
		Cursor cursor = null;
		try {
			if (withFile) {
				cursor = context.getContentResolver().query(MsgColumns.CONTENT_URI, 
						new String[]{"_id", "_content"}, 
						"_owner like ?", new String[] { userName + "%" }, null);
				if (cursor != null && cursor.getCount() > 0) {
		            cursor.moveToFirst();
		            do {
		    		    Message2 msg = Message2.fromJson(cursor.getString(1));
		    			if (msg.getType().equals(MessageType.AUDIO)
		    					|| msg.getType().equals(MessageType.IMAGE)
		    					|| msg.getType().equals(MessageType.VIDEO)
		    					|| msg.getType().equals(MessageType.FILE)) {
		    				try {
		    					String path = msg.getExtra("filePath");
		    					if (!CommonUtils.isNullOrText(path)) {
				    				File file = new File(path);
				    				if (file.exists()) {
				    					file.delete();
				    				}			    						
		    					}
		    				} catch (Exception ex) {

		    				}
		    			}
		            } while (cursor.moveToNext());
		        }
			}		

			context.getContentResolver().delete(MsgColumns.CONTENT_URI, 
					"_owner like ?", new String[] { userName + "%" });
		} catch (Exception e) {
			throw sneakyThrow(e);
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
	}	
	
	/**
	 * Like deleteAllMessages, but limited to one chat: rows owned by userName where userName sent
	 * to jid or jid sent to userName, all by prefix. The query and the delete share one selection,
	 * so the files removed belong to the rows removed.
	 */
	public static void deleteChatHistory(Context context, String userName, String jid, boolean withFile) {
		Cursor cursor = null;
		jid = CommonUtils.stripAfterSlash(jid);
		try {
			if (withFile) {
				cursor = context.getContentResolver().query(MsgColumns.CONTENT_URI, 
						new String[]{"_id", "_content"}, 
						"(_owner like ? and " + 
						"_sender like ? and " + 
						"_receiver like ?)" +
						" or (_owner like ? and " + 
							"_sender like ? and " + 
							"_receiver like ?)", 
								new String[] { userName + "%", userName + "%", jid + "%",
										userName + "%", jid + "%", userName + "%" }, null);
				if (cursor != null && cursor.getCount() > 0) {
		            cursor.moveToFirst();
		            do {
		    		    Message2 msg = Message2.fromJson(cursor.getString(1));
		    			if (msg.getType().equals(MessageType.AUDIO)
		    					|| msg.getType().equals(MessageType.IMAGE)
		    					|| msg.getType().equals(MessageType.VIDEO)
		    					|| msg.getType().equals(MessageType.FILE)) {
		    				try {
		    					String path = msg.getExtra("filePath");
		    					if (!CommonUtils.isNullOrText(path)) {
				    				File file = new File(path);
				    				if (file.exists()) {
				    					file.delete();
				    				}			    						
		    					}
		    				} catch (Exception ex) {
		    					
		    				}
		    			}
		            } while (cursor.moveToNext());
		        }
			}		

			context.getContentResolver().delete(
					MsgColumns.CONTENT_URI, 
					"(_owner like ? and " + 
					"_sender like ? and " + 
					"_receiver like ?)" +
					" or (_owner like ? and " + 
						"_sender like ? and " + 
						"_receiver like ?)",
							new String[] { userName + "%", userName + "%", jid + "%",
									userName + "%", jid + "%", userName + "%" } );
			// The CHAT_RECORD conversation for jid is kept but cleared. The clear filters by the
			// current account's scoped key, not by userName.
			clearUnreadByType(context, jid, BabyPlanTab.CHAT_RECORD.toString());
		} catch (Exception e) {
			throw sneakyThrow(e);
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
	}
	

	/**
	 * Removes the owner's friend-request rows chosen by AddFriendsTable.buildEntryFilter, then the
	 * NEW_FRIENDS conversation row that summarises them. clearJoinRoomRecords and
	 * clearRegardRecords follow the same two steps for their types.
	 */
	public static void clearNewFriendRecords(Context context, String userName) {
		deleteNewFriendRequest(context, userName);
		deleteConversationsByMsgType(context, userName, BabyPlanTab.NEW_FRIENDS.toString());
	}
	
	/**
	 * The filter is the whole selection with no arguments, so it must already contain the owner
	 * value. Failures are printed and rethrown.
	 */
	public static void deleteNewFriendRequest(Context context, String userName) {
		try {
			context.getContentResolver().delete(AddFriendsContract.contentUri, 
					AddFriendsTable.buildEntryFilter(userName), null);
		} catch (Exception e) {
			e.printStackTrace();
			throw e;
		}
	}
	
	public static void deleteRegardRequest(Context context, String userName) {
		try {
			context.getContentResolver().delete(AddFriendsContract.contentUri, 
					AddFriendsTable.buildRegardFilter(userName), null);
		} catch (Exception e) {
			e.printStackTrace();
			throw e;
		}
	}
	
	public static void deleteJoinRoomRequest(Context context, String userName) {
		try {
			context.getContentResolver().delete(AddFriendsContract.contentUri, 
					AddFriendsTable.buildRoomInviteFilter(userName), null);
		} catch (Exception e) {
			e.printStackTrace();
			throw e;
		}
	}
	
	public static void clearJoinRoomRecords(Context context, String userName) {
		deleteJoinRoomRequest(context, userName);
		deleteConversationsByMsgType(context, userName, BabyPlanTab.JOIN_ROOM.toString());
	}
	
	public static void clearRegardRecords(Context context, String userName) {
		deleteRegardRequest(context, userName);
		deleteConversationsByMsgType(context, userName, BabyPlanTab.REGARD_BABY.toString());
	}
	
	/**
	 * Deletes conversation rows of one type by exact _msgType and owner prefix. Exceptions
	 * propagate to the caller.
	 */
	public static void deleteConversationsByMsgType(Context context, String userName, String msgType) {
		Cursor cursor = null;
		try {
			 context.getContentResolver().delete(ConversationContract.contentUri, 
					 "_owner like ? and _msgType=?",
						new String[] { userName + "%", msgType });
		} catch (Exception e) {
			throw e;
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
	}
	
	/**
	 * Deletes the conversations of one type from one sender, stripped with stripAfterSlash and
	 * matched by prefix. Provider exceptions propagate.
	 */
	public static void deleteConversationsForSender(Context context, String userName,
			String jid, BabyPlanTab msgType) {
		jid = CommonUtils.stripAfterSlash(jid);
		context.getContentResolver().delete(ConversationContract.contentUri, 
				"_owner like ? AND "
						+ "_from like ? AND "
						+ "_msgType=?",
						new String[] { userName + "%", jid + "%", msgType.toString() });
	}	
	
	/**
	 * jid is matched exactly and is not stripped, so it must be in the same form as the stored
	 * _jid. The deleted-row count is only logged.
	 */
	public static void deleteRosterEntry(Context context, String userName, String jid) {
		int line = context.getContentResolver().delete(RosterColumns.CONTENT_URI, 
				"_jid=? and _owner like ?",
				new String[] { String.valueOf(jid), userName + "%" });
		Log.i("xyz-YiIMUtils", "--------delete roster line = " + line);
	}
	
	/**
	 * Finds or creates the conversation row for an event and returns its Uri. NEW_FRIENDS,
	 * REGARD_BABY and JOIN_ROOM share one row per owner and type, whatever the sender; CHAT_RECORD
	 * keeps one row per owner and sender prefix. Any other type skips the lookup and always
	 * inserts. An existing row gets the raw jid, date, body, status and a raised counter; a new
	 * row starts at _newCounts 1.
	 */
	public static Uri upsertConversation(Context context, String userName,
			String jid, BabyPlanTab msgType, String strBody,
			long creatTime, long modifyTime, int status) {
		String bareJid = CommonUtils.stripAfterSlash(jid);
		ContentValues values = new ContentValues();

		Cursor cursor = null;

		if (msgType.toString().equals(BabyPlanTab.NEW_FRIENDS.toString())
				|| msgType.toString().equals(BabyPlanTab.REGARD_BABY.toString()) 
				|| msgType.toString().equals(BabyPlanTab.JOIN_ROOM.toString())) {
			cursor = context.getContentResolver().query(ConversationContract.contentUri,
					new String[] { "_id", "_newCounts", "_from", "_msg" },
					"_owner like ? AND _msgType=?",
					new String[] { userName + "%", msgType.toString() }, null);
		} else if (msgType.toString().equals(BabyPlanTab.CHAT_RECORD.toString())) {
			cursor = context.getContentResolver().query(ConversationContract.contentUri,
					new String[] { "_id", "_newCounts" },
					"_owner like ? AND "
							+ "_from like ? AND "
							+ "_msgType=?",
							new String[] { userName + "%", bareJid + "%", msgType.toString() }, null);
		}
		if (cursor != null) {
			try {
				// When several rows match, only the first is updated. A failure during the update
				// returns null.
				if (cursor.getCount() >= 1) {
					cursor.moveToFirst();
					Uri uri = ContentUris.withAppendedId(ConversationContract.contentUri,
							cursor.getLong(0));
					ContentValues cvs = new ContentValues();
					cvs.put("_from", jid);
					cvs.put("_modifyDate", modifyTime);
					cvs.put("_msg", strBody);
					cvs.put("_status", status);
					if (msgType.toString().equals(BabyPlanTab.NEW_FRIENDS.toString())) {
						// A repeated friend notice with the same sender and text does not raise
						// the counter, but a zero counter still becomes 1. Example: stored 2 with
						// the same sender and text keeps 2, and stored 0 gives 1. A different
						// sender or text turns 2 into 3.
						if (!cursor.getString(2).equals(jid) || !cursor.getString(3).equals(strBody))
						{
							cvs.put("_newCounts", cursor.getInt(1) + 1);
						} else {
							int count = cursor.getInt(1);
							cvs.put("_newCounts", count == 0? 1 : count);
						}	
						
					} else if (msgType.toString().equals(BabyPlanTab.CHAT_RECORD.toString())) {
						cvs.put("_newCounts", cursor.getInt(1) + 1);
					} else if (msgType.toString().equals(BabyPlanTab.REGARD_BABY.toString())) {
						cvs.put("_newCounts", cursor.getInt(1) + 1);
					} else if (msgType.toString().equals(BabyPlanTab.JOIN_ROOM.toString())) {
						cvs.put("_newCounts", cursor.getInt(1) + 1);
					}
					int line = context.getContentResolver().update(uri, cvs, null, null);
					Log.e("xyz-YiIMUtils", "----update Conversation----line = " + line);
					// The finally block closes the cursor as this return leaves. With no matching
					// row, the code reaches the insert below only after that close.
					return uri;
				}
			} catch (Exception e) {
				e.printStackTrace();
				return null;
			} finally {
				cursor.close();
			}
		}
		values.put("_owner", userName);
		values.put("_from", jid);
		values.put("_msg", strBody);
		values.put("_msgType", msgType.getCode());
		values.put("_newCounts", 1);
		values.put("_createDate", creatTime);
		values.put("_modifyDate", modifyTime);
		values.put("_status", status);
		return context.getContentResolver().insert(ConversationContract.contentUri,
				values);
	}
	
	/**
	 * Zeroes the counter and blanks the preview text of the current account's conversation rows
	 * for this sender prefix and exact type string.
	 */
	public static void clearUnreadByType(Context context, String jid, String type) {
		jid = CommonUtils.stripAfterSlash(jid);
		ContentValues values = new ContentValues();
		values.put("_newCounts", 0);
		values.put("_msg", "");
		int line = context.getContentResolver().update(ConversationContract.contentUri, values, 
				"_owner like ? and _from like ? and _msgType=?",
				new String[] { UserAccount.getInstance(context).getScopedKey() + "%",
						jid + "%", String.valueOf(type) });
		Log.i("xyz-YiIMUtils", "----clearOnceConversation--jid--line = " + line);
	}
	
	/**
	 * With isSave false, the message is inserted alone and its Uri returned. With isSave true,
	 * saveChatMessage also updates the sender's conversation, the receive time is passed as text
	 * for its dates, and the method returns null. Exceptions are printed and give null.
	 */
	public static Uri insertChatMessage(Context context, String userName, String from, String to,
			Message2 message, long send, long receive, int status, boolean isSave) {
		from = CommonUtils.stripAfterSlash(from);
		to = CommonUtils.stripAfterSlash(to);
		try {
			ContentValues values = new ContentValues();
			values.put("_owner", userName);
			values.put("_sender", from);
			values.put("_receiver", to);
			values.put("_date", send);
			values.put("_localDate", receive);
			values.put("_content", message.toString());
			values.put("_status", status);
			if (!isSave) {
				return context.getContentResolver().insert(MsgColumns.CONTENT_URI,
						values);
			} else {
				// The stripped from value serves both as the conversation key and as the value
				// tested for the user's own messages; the receiver plays no part there.
				saveChatMessage(context, values, message, from, from, String.valueOf(receive));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
	
	/**
	 * Inserts the message row, then updates the current account's CHAT_RECORD conversation for
	 * sender, or creates one through insertConversation when none exists. Any exception is
	 * swallowed, so the message can be stored even if the conversation step failed.
	 */
	public static void saveChatMessage(Context context, ContentValues values,
			Message2 message, String sender, String from, String modifyDate) {
		Cursor cursor = null;
		try {
			context.getContentResolver().insert(MsgColumns.CONTENT_URI, values);
			// The regex removes everything from the first slash on when something follows it, e.g.
			// "u@h/phone" becomes "u@h", before the prefix match.
			cursor = context
					.getContentResolver()
					.query(ConversationContract.contentUri,
							new String[] { "_id", "_newCounts" },
							"_owner like ? AND _from like ? and _msgType=?",
							new String[] { UserAccount.getInstance(context).getScopedKey() + "%",
									sender.replaceAll("/.+$", "") + "%",
									BabyPlanTab.CHAT_RECORD.toString() },
							null);
			if (cursor == null || cursor.getCount() < 1) {
				insertConversation(context, message, sender, from);
				return;
			}
			cursor.moveToFirst();
			values = new ContentValues();
			// When from starts with the current username, or its CommonUtils.substringAfterSlash
			// part equals it, the counter resets to 0 instead of rising.
			if (from.startsWith(UserAccount.getInstance(context).getUsername())
					|| CommonUtils.substringAfterSlash(from).equals(
							UserAccount.getInstance(context).getUsername())) {
				values.put("_newCounts", 0);
			} else {
				values.put("_newCounts", cursor.getInt(1) + 1);
			}
			// Both dates receive the same value, so the row's creation date moves to the latest
			// message's time.
			values.put("_createDate", modifyDate);
			values.put("_modifyDate", modifyDate);
			// The preview is a localized placeholder for audio, big emotion, image and video
			// messages, and the body's "text" otherwise, so a FILE message takes the text branch.
			// insertConversation uses the same mapping.
			if (MessageType.AUDIO.equals(message.getType())) {
				values.put("_msg", context
						.getResources().getString(R.string.str_msg_audio));
			} else if (MessageType.BIG_EMOTION.equals(message.getType())) {
				values.put("_msg", context
						.getResources().getString(R.string.str_msg_big_emotion));
			} else if (MessageType.IMAGE.equals(message.getType())) {
				values.put("_msg", context
						.getResources().getString(R.string.str_msg_image));
			} else if (MessageType.VIDEO.equals(message.getType())) {
				values.put("_msg", context
						.getResources().getString(R.string.str_msg_video));
			} else {
				values.put("_msg",
						message.getBody().optString("text"));
			}
			Uri uri = ContentUris.withAppendedId(
					ConversationContract.contentUri, cursor.getLong(0));
			context.getContentResolver().update(uri, values, null, null);
		} catch (Exception e) {

		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
	}
	
	/**
	 * Creates a CHAT_RECORD conversation for the current account keyed by from. jid only decides
	 * the starting counter: 0 when it starts with the scoped key, or when it contains "conference"
	 * and its part after the slash equals the username; otherwise 1. _modifyDate is always now and
	 * _status is 1. Failures are silent.
	 */
	public static void insertConversation(Context context, Message2 message,
			String from, String jid) {
		try {
			ContentValues values = new ContentValues();
			
			values.put("_owner", UserAccount.getInstance(context).getScopedKey());
			values.put("_from", from);
			if (MessageType.AUDIO.equals(message.getType())) {
				values.put("_msg", context.getResources().getString(R.string.str_msg_audio));
			} else if (MessageType.BIG_EMOTION.equals(message.getType())) {
				values.put("_msg", context.getResources().getString(R.string.str_msg_big_emotion));
			} else if (MessageType.IMAGE.equals(message.getType())) {	
				values.put("_msg", context.getResources().getString(R.string.str_msg_image));
			} else if (MessageType.VIDEO.equals(message.getType())) {	
				values.put("_msg", context.getResources().getString(R.string.str_msg_video));	
			} else {
				values.put("_msg",
						message.getBody().optString("text"));
			}
			long time = System.currentTimeMillis();
			// _createDate is the message's "time" extra when present, otherwise now. The extra is
			// cast to String, so a non-String value throws ClassCastException, which the empty
			// catch swallows, and no row is inserted.
			String t1 = (String) message.getExtras().get("time");
			if (t1 != null) {
				values.put("_createDate", t1);
			} else {
				values.put("_createDate", time);			
			}
			values.put("_modifyDate", time);
			values.put("_status", 1);
			values.put("_msgType", BabyPlanTab.CHAT_RECORD.toString());

			if (jid.startsWith(UserAccount.getInstance(context).getScopedKey()) 
					|| (jid.contains("conference") && (CommonUtils.substringAfterSlash(jid)
						.equals(UserAccount.getInstance(context).getUsername())))) {
				values.put("_newCounts", 0);
			} else {
				values.put("_newCounts", 1);
			}
			context.getContentResolver().insert(ConversationContract.contentUri, values);
			
		} catch (Exception e) {

		}
	}
	
	/**
	 * Each map value is cast to String, so a value of another type throws ClassCastException, and
	 * keys must be Strings too. A null map sends the broadcast with no extras.
	 */
	public static void sendBroadcastWithExtras(Context context, String action, Map paramsMap) {
		Intent intent = new Intent(action);  
        if (paramsMap != null) {  
            Set<String> keys = paramsMap.keySet();                  
            for (String key : keys) {  
                String value = (String) paramsMap.get(key);  
                intent.putExtra(key, value);  
            }  
        }  
          
        context.sendBroadcast(intent);
	}
	
	/**
	 * Sets the time that joinRoom reads to decide how much room history to request. roomJid is
	 * stripped, and both columns are matched by prefix.
	 */
	public static void updateRoomLastTime(Context context, String userName, String roomJid, long lastTime) {
		ContentValues values = new ContentValues();
		values.put("_lastTime", lastTime);
		context.getContentResolver().update(MultiChatRoomColumns.CONTENT_URI, values,
				"_roomJid like ? and _owner like ?",
				new String[] { CommonUtils.stripAfterSlash(roomJid) + "%", userName + "%" });
	}
	
	/**
	 * field is used as the projected column as given, so it must name a vCard column. The first
	 * row matching the jid prefix supplies the value, and "" is returned when none matches or the
	 * query fails.
	 */
	public static String getContactField(Context context, String jid, String field) {
		
		String result = "";
		Cursor cursor = null;

		jid = CommonUtils.stripAfterSlash(jid);
		try {
			cursor = context.getContentResolver().query(
					VCardColumns.CONTENT_URI, new String[]{field},
					"_jid like ?", new String[] { jid + "%" }, null);
			if (cursor != null && cursor.getCount() >= 1) {
				cursor.moveToFirst();
				result = cursor.getString(0);
			}
		} catch (Exception e) {

		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		
		return result;
	}
	
	/**
	 * Returns _avatarUrl from the first vCard row whose jid starts with the stripped jid, or ""
	 * when none matches or the query fails.
	 */
	public static String getAvatarUrl(Context context, String jid) {
		
		String result = "";
		Cursor cursor = null;

		jid = CommonUtils.stripAfterSlash(jid);
		try {
			cursor = context.getContentResolver().query(
					VCardColumns.CONTENT_URI, new String[]{"_id", "_avatarUrl"},
					"_jid like ?", new String[] { jid + "%" }, null);
			if (cursor != null && cursor.getCount() >= 1) {
				cursor.moveToFirst();
				result = cursor.getString(1);
			}
		} catch (Exception e) {

		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		
		return result;
	}
	
	/**
	 * Deletes one message by id, first removing its local media file when withFile is set, as in
	 * deleteAllMessages. Returns true once the delete call has run; failures are rethrown
	 * unchecked.
	 */
	public static boolean deleteMessageById(Context context, long id, boolean withFile) {
		boolean result = false;
		Uri uri = ContentUris.withAppendedId(MsgColumns.CONTENT_URI, id);
		if (uri != null) {
			Cursor cursor = null;
			try {
				if (withFile) {
					cursor = context.getContentResolver().query(uri, 
							new String[]{"_id", "_content"}, null, null, null);
					if (cursor != null && cursor.getCount() > 0) {
			            cursor.moveToFirst();
			            do {
			    		    Message2 msg = Message2.fromJson(cursor.getString(1));
			    			if (msg.getType().equals(MessageType.AUDIO)
			    					|| msg.getType().equals(MessageType.IMAGE)
			    					|| msg.getType().equals(MessageType.VIDEO)
			    					|| msg.getType().equals(MessageType.FILE)) {
			    				try {
			    					String path = msg.getExtra("filePath");
			    					if (!CommonUtils.isNullOrText(path)) {
					    				File file = new File(path);
					    				if (file.exists()) {
					    					file.delete();
					    				}			    						
			    					}
			    				} catch (Exception ex) {

			    				}
			    			}
			            } while (cursor.moveToNext());
			        }
				}
				context.getContentResolver().delete(uri, null, null);
				result = true;
			} catch (Exception e) {
				throw sneakyThrow(e);
			} finally {
				if (cursor != null) {
					cursor.close();
				}
			}
		} 
		return result;
	}

	// Rethrows any throwable without declaring it, as these public methods declare no checked exceptions
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		// T is inferred at each call site and the cast is unchecked and erased, so the original
		// throwable propagates unchanged. The RuntimeException return type never produces a value;
		// it only lets callers write throw sneakyThrow(e), so the path counts as ending there.
		throw (T) thrown;
	}
	
}
