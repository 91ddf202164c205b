/*
 * Turns incoming chat, groupchat and normal messages into stored rows and UI broadcasts. Chat and
 * groupchat bodies are parsed as JSON Message2. When the sender extra names this account, the
 * stanza is an echo of our own send and the existing rows are updated; otherwise new message and
 * conversation rows are written. Normal messages are rebroadcast as room-join failures.
 */
package com.dralatro.Q.babyplan.listener;

import android.app.Activity;
import android.app.Service;
import android.content.ContentUris;
import android.util.Log;

import com.dralatro.Q.babyplan.ActivityTracker;
import com.dralatro.Q.babyplan.MyApplication;
import com.dralatro.Q.babyplan.R;
import com.dralatro.Q.babyplan.db.UserAccount;
import com.dralatro.Q.babyplan.model.Message2;
import com.dralatro.Q.babyplan.model.MessageType;
import com.dralatro.Q.babyplan.provider.BabyPlanTab;
import com.dralatro.Q.babyplan.provider.ConversationContract;
import com.dralatro.Q.babyplan.provider.ImDataUtils;
import com.dralatro.Q.babyplan.provider.MsgColumns;
import com.dralatro.Q.babyplan.service.BabyPlanService;
import com.dralatro.Q.babyplan.ui.ChattingActivity;
import com.dralatro.Q.babyplan.util.CommonUtils;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.filter.PacketFilter;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.Packet;
import org.jivesoftware.smackx.filetransfer.FileTransfer;
import org.jivesoftware.smackx.packet.DelayInformation;
import org.json.JSONObject;

public class ChatMessageListener extends BaseXmppListener {

	public static final PacketFilter messageFilter = new ChatMessageFilter();
	private BabyPlanService service;

	public ChatMessageListener(BabyPlanService service, XMPPConnection connection) {
		super(service, connection);
		this.service = service;
	}

	@Override
	public void processPacket(Packet paramPacket) {

		if (Message.class.isInstance(paramPacket)) {
			try {
				Message message = (Message) paramPacket;

				// Without a body or a sender there is nothing to store or route, so the stanza is
				// dropped.
				if (message.getBody() == null) return;

				if (message.getFrom() == null) return;

				String toJid = paramPacket.getTo();

				String jidWithResource = message.getFrom();

				if (Message.Type.chat.equals(message.getType())
						|| Message.Type.groupchat.equals(message.getType())) {
					if (message.getBody() == null) return;
					// A legacy delay stamp, when present, replaces the receive time as the stored
					// time.
					DelayInformation sentDate = (DelayInformation) message.getExtension("x", "jabber:x:delay");
					Map<String, String> map;

					UserAccount account = UserAccount.getInstance(context);
					// Compared with the sender extra to spot echoes; it is also the owning account
					// in the database calls.
					String myJid = account.getScopedKey();
					account.getUsername();
					account.getNickName();

					// The body is JSON for a Message2; if parsing throws, the outer catch logs it
					// and the stanza is dropped.
					Message2 msg = Message2.fromJson(message.getBody());

					String sender = msg.getExtra("sender");
					boolean isLocalSend = false;
					long localDbMsgId = 0;
					long localDbConversationId = 0;
					String fromJid;
					// Echo of a message sent from this account: its msgId and conId extras name
					// the local rows to update.
					if (!CommonUtils.isNullOrText(sender) && sender.equals(myJid)) {
						// the message was sent from this account
						isLocalSend = true;
						fromJid = jidWithResource;
						// A missing or non-numeric id leaves that id, and any not yet read, at 0;
						// a bad msgId means conId is never parsed.
						try {
							String dbId = msg.getExtra("msgId");
							localDbMsgId = Long.valueOf(dbId);
							String conversationId = msg.getExtra("conId");
							localDbConversationId = Long.valueOf(conversationId);
						} catch (Exception e) {
						}
					} else {
						isLocalSend = false;
						fromJid = jidWithResource;
					}

					if (null == fromJid || fromJid.length() < 1) {
						return;
					}

					if(null == msg.getExtra("sendTime")) {
						msg.addExtra("sendTime", String.valueOf(System.currentTimeMillis()));
					}

					long timeSent = System.currentTimeMillis();
					if (sentDate != null) timeSent = sentDate.getStamp().getTime();

					String volume = "";
					String pn = "";
					// delayTime is 1 for audio and image and 2 otherwise, and is passed unchanged
					// to storage.
					int delayTime = 1;
					// audio or image: set up the local file details
					if (MessageType.AUDIO.equals(msg.getType()) || MessageType.IMAGE.equals(msg.getType())) {

						volume = msg.getBody().optString("path");
						// If the message directory is unknown, the application rebuilds its paths;
						// context is cast to Service, and a failure is only logged.
						if (CommonUtils.isNullOrText(MyApplication.getMsgDir())) {
							try {
								((MyApplication) ((Service) context).getApplication()).refreshDirs();
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
						// The local name is the directory, then the current millis, then the
						// sender's file name: path a/b/v.amr at 5000 ms gives the directory plus
						// 5000v.amr. With no separator the whole path is kept.
						pn = MyApplication.getMsgDir() +
								System.currentTimeMillis() +
								volume.substring(volume.lastIndexOf(File.separator)+1);
						msg.addExtra("filePath", pn);
						msg.addExtra("fileStatus", "start");
						if (MessageType.AUDIO.equals(msg.getType())) {
							msg.addExtra("soundRead", "1");
						}

					} else {
						delayTime = 2;
						volume = "";
					}

					// Preview text is a localized label for audio, big emotion, image and video;
					// otherwise it is the text field, empty if absent.
					String notificationMsg = "";

					if (MessageType.AUDIO.equals(msg.getType())) {
						notificationMsg = context.getResources().
								getString(R.string.str_msg_audio);
					} else if (MessageType.BIG_EMOTION.equals(msg.getType())) {
						notificationMsg = context.getResources().
								getString(R.string.str_msg_big_emotion);
					} else if (MessageType.IMAGE.equals(msg.getType())) {
						notificationMsg = context.getResources().
								getString(R.string.str_msg_image);
					} else if (MessageType.VIDEO.equals(msg.getType())) {
						notificationMsg = context.getResources().
								getString(R.string.str_msg_video);
					} else {
						notificationMsg = msg.getBody().optString("text");
					}

					// For an echo, the stored message and conversation rows are updated to
					// complete in place rather than inserted again, and no notification is raised.
					if (isLocalSend) {
						ImDataUtils.updateMessageAndConversation(
								context,
								ContentUris.withAppendedId(
										MsgColumns.CONTENT_URI, localDbMsgId),
								ContentUris
										.withAppendedId(
												ConversationContract.contentUri,
												localDbConversationId),
								0L,
								2,
								FileTransfer.Status.complete,
								volume, "");
					} else {
						// Both types are stored alike under CHAT_RECORD, keyed by the full from
						// JID with its resource.
						if (Message.Type.chat.equals(message.getType())) {
							ImDataUtils.insertMessageWithFile(context, myJid, fromJid, toJid, msg,
									timeSent, timeSent, delayTime,
									msg.getType().toString(), volume, pn);
							ImDataUtils.upsertConversation(
									context,
									myJid,
									fromJid, BabyPlanTab.CHAT_RECORD, notificationMsg,
									timeSent, timeSent, delayTime);
						} else if (Message.Type.groupchat.equals(message.getType())) {
							ImDataUtils.insertMessageWithFile(context, myJid, fromJid, toJid, msg,
									timeSent, timeSent, delayTime,
									msg.getType().toString(), volume, pn);
							ImDataUtils.upsertConversation(
									context,
									myJid,
									fromJid, BabyPlanTab.CHAT_RECORD, notificationMsg,
									timeSent, timeSent, delayTime);
						}
						// Only one-to-one chats raise a notification; group messages just refresh
						// the conversation list below.
						if (Message.Type.chat.equals(message.getType())) {
							map = new HashMap<String, String>();
							map.put("fromJid", fromJid);
							map.put("notificationMsg", notificationMsg);
							map.put("notificationType", "nTypeSingleChat");
							sendBroadcast("com.dralatro.Q.babyplan.ACTION_REFRESH_NOTIFICATION", map);
						}
					}

					try {
						// A chat screen in front gets the bare sender JID, with 2039 for echoes
						// and 2040 for incoming messages; UI failures are only logged.
						Activity activity = ActivityTracker.getInstance().getCurrentActivity();
					if (activity != null && 
								activity instanceof ChattingActivity) {
							if (isLocalSend) {
								((ChattingActivity) activity).
										updateChatStatus(CommonUtils.stripAfterSlash(fromJid), 2039);
							} else {
								((ChattingActivity) activity).
										updateChatStatus(CommonUtils.stripAfterSlash(fromJid), 2040);
							}
						}
				} catch (Exception e) {
						e.printStackTrace();
				}
					if (Message.Type.groupchat.equals(message.getType())) {
						ImDataUtils.updateRoomLastTime(context, myJid, jidWithResource, Long.valueOf(timeSent));
					}

					map = new HashMap<String, String>();
					map.put("fromJid", jidWithResource);

					sendBroadcast("com.dralatro.Q.babyplan.ACTION_REFRESH_CONVERSATION", map);
				} else if (Message.Type.normal.equals(message.getType())) {
					// The body is parsed as a join-failure report: when error.messge equals the
					// over-limit code, the localized text replaces the body. Otherwise, or on a
					// parse failure, the raw body is the reason.
					String reason = message.getBody();
					try {
						Log.i("abc-MsgListener", "----joinRoomFail body = " + reason);
						JSONObject jsonObject = new JSONObject(reason);
						JSONObject error = jsonObject.optJSONObject("error");
						String messge = error.optString("messge");
						if (messge.equals("error:dralatro:mucroom-overlimit")) {
							reason = context.getString(R.string.str_join_room_fail_over);
						}
					} catch (Exception e) {
					}
					Map<String, String> params = new HashMap<String, String>();
					params.put("reason", reason);
					sendBroadcast("com.dralatro.Q.babyplan.ACTION_JIONROOM_OVERUP", params);
				}
			} catch (Exception e) {
				// Failures are only logged, so they do not propagate out of the Smack listener
				// callback.
				e.printStackTrace();
			}
		}
	}

}
