package com.dralatro.Q.babyplan.listener;

import android.content.Context;

import com.dralatro.Q.babyplan.R;
import com.dralatro.Q.babyplan.db.UserAccount;
import com.dralatro.Q.babyplan.model.Message2;
import com.dralatro.Q.babyplan.model.MessageType;
import com.dralatro.Q.babyplan.provider.BabyPlanTab;
import com.dralatro.Q.babyplan.provider.ContactMsgType;
import com.dralatro.Q.babyplan.provider.ImDataUtils;
import com.dralatro.Q.babyplan.roster.LoadRosterTask;
import com.dralatro.Q.babyplan.service.BabyPlanService;
import com.dralatro.Q.babyplan.util.CommonUtils;

import java.util.HashMap;
import java.util.Map;

import org.a.a.aa;
import org.a.a.ah;
import org.a.a.ap;
import org.a.a.b.f;
import org.a.a.c.m;
import org.a.a.c.o;
import org.a.a.c.q;
import org.a.a.c.z;

public class PresenceListener extends BaseXmppListener {

    public static final f presenceFilter = new org.a.a.b.h(o.class);

    public PresenceListener(Context context, ap connection) {
        super(context, connection);
    }

    @Override
    public void a(m paramPacket) {
        try {
            o presence = (o) paramPacket;
            UserAccount account = UserAccount.getInstance(context);
            final String myJid = account.getScopedKey();
            CommonUtils.stripAfterAt(myJid);
            String fromJid = CommonUtils.stripAfterSlash(presence.m());
            Map<String, String> map = new HashMap<String, String>();
            map.put("from", fromJid);

            if (presence.b() == q.available || presence.b() == q.unavailable) {
                // nothing to do
            }

            long timeInMillis = System.currentTimeMillis();
            ah xmppEntry = connection.u().b(fromJid);
            if (presence.b().equals(q.subscribe)) {
                if (xmppEntry != null) {
                    try {
                        if (!xmppEntry.d().toString().equals("none")) {
                            o presenceRes = new o(
                                    q.subscribed);
                            presenceRes.h(fromJid);

                            connection.a((m) presenceRes);

                            Message2 message = new Message2();
                            message.setText(MessageType.SYSTEM, context.getString(R.string.str_entry_add_accept));
                            ImDataUtils.insertChatMessage(context, myJid, fromJid, myJid, message, timeInMillis, timeInMillis, 2, true);
                            try {
                                LoadRosterTask loadRosterTask = new LoadRosterTask(context, connection, null);
                                ((BabyPlanService) context).postOnServiceThread(loadRosterTask, 3000L);
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }

                            sendBroadcast("com.dralatro.Q.babyplan.ACTION_REFRESH_CONVERSATION", map);
                            sendBroadcast("com.dralatro.Q.babyplan.ACTION_REFRESH_ADDFRIEND", map);
                            map.put("XMPP_USERNAME", CommonUtils.stripAfterAt(fromJid));
                            sendBroadcast("com.dralatro.Q.babyplan.ACTION_REFRESH_VCARDDATA", map);
                            return;
                        }
                    } catch (Exception ex) {
                        // fall back to recording it as a friend request
                        ex.printStackTrace();
                    }
                }
                map.put("XMPP_USERNAME", CommonUtils.stripAfterAt(fromJid));
                sendBroadcast("com.dralatro.Q.babyplan.ACTION_REFRESH_VCARDDATA", map);
                ImDataUtils.insertAddFriendRequest(context, myJid, fromJid,
                        context.getString(R.string.str_entry_add_request), timeInMillis, timeInMillis,
                        ContactMsgType.ENTRY_ADD_REQUEST, 1, 1);
                ImDataUtils.upsertConversation(context, myJid, fromJid,
                        BabyPlanTab.NEW_FRIENDS,
                        context.getString(R.string.str_entry_add_request),
                        timeInMillis, timeInMillis, 0);
                sendBroadcast("com.dralatro.Q.babyplan.ACTION_REFRESH_CONVERSATION", map);
                sendBroadcast("com.dralatro.Q.babyplan.ACTION_REFRESH_ADDFRIEND", map);
                map = new HashMap<String, String>();
                map.put("fromJid", fromJid);
                map.put("notificationMsg", context.getString(R.string.str_entry_add_request));
                map.put("notificationType", "nTypeAddFriend");
                sendBroadcast("com.dralatro.Q.babyplan.ACTION_REFRESH_NOTIFICATION", map);
            } else if (presence.b() == q.subscribed) {
                if (xmppEntry.d().toString().equals("both")) {
                    Message2 message = new Message2();
                    message.setText(MessageType.SYSTEM, context.getString(R.string.str_entry_add_him));
                    ImDataUtils.insertChatMessage(context, myJid, fromJid, myJid, message, timeInMillis, timeInMillis, 2, true);
                    try {
                        LoadRosterTask loadRosterTask = new LoadRosterTask(context, connection, null);
                        ((BabyPlanService) context).getServiceHandler().post(loadRosterTask);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }

                    map.put("XMPP_USERNAME", CommonUtils.stripAfterAt(fromJid));
                    sendBroadcast("com.dralatro.Q.babyplan.ACTION_REFRESH_VCARDDATA", map);
                    sendBroadcast("com.dralatro.Q.babyplan.ACTION_REFRESH_CONVERSATION", map);
                    sendBroadcast("com.dralatro.Q.babyplan.ACTION_REFRESH_ADDFRIEND", map);
                } else if (xmppEntry.d().toString().equals("to")) {
                    // nothing to do
                }
            } else if (presence.b() == q.unsubscribe) { //好友被删除
                aa roster = connection.u();
                if (xmppEntry != null) {
                    roster.a(xmppEntry);
                }

                boolean friend_delete = false;
                if (xmppEntry != null) {
                    if (xmppEntry.d().toString().equals("none")) {
                        ImDataUtils.insertAddFriendRequest(context, myJid, fromJid,
                                context.getString(R.string.str_entry_add_berefused), timeInMillis, timeInMillis,
                                ContactMsgType.ENTRY_BEREFUSED, 0, 1);
                        ImDataUtils.upsertConversation(context, myJid, fromJid,
                                BabyPlanTab.NEW_FRIENDS,
                                context.getString(R.string.str_entry_add_berefused),
                                timeInMillis, timeInMillis, 0);
                    } else if (xmppEntry.d().toString().equals("to")) {
                        friend_delete = true;
                        map.put("XMPP_USERNAME", CommonUtils.stripAfterAt(fromJid));
                        map.put("fromJid", CommonUtils.stripAfterSlash(fromJid));
                        sendBroadcast("com.dralatro.Q.babyplan.ACTION_REFRESH_VCARDDATA", map);
                        sendBroadcast("com.dralatro.Q.babyplan.ACTION_REFRESH_EXIT_CHAT", map);

                        ImDataUtils.insertAddFriendRequest(context, myJid, fromJid,
                                context.getString(R.string.str_entry_delete), timeInMillis, timeInMillis,
                                ContactMsgType.ENTRY_DELETE, 0, 1);
                        ImDataUtils.upsertConversation(context, myJid, fromJid,
                                BabyPlanTab.NEW_FRIENDS,
                                context.getString(R.string.str_entry_delete),
                                timeInMillis, timeInMillis, 0);
                    }
                }

                ImDataUtils.deleteConversationsForSender(context, myJid, fromJid, BabyPlanTab.CHAT_RECORD);
                ImDataUtils.updateRelation(context, fromJid, z.none);
                ImDataUtils.deleteChatHistory(context, myJid, fromJid, false);

                sendBroadcast("com.dralatro.Q.babyplan.ACTION_REFRESH_CONVERSATION", map);
                sendBroadcast("com.dralatro.Q.babyplan.ACTION_REFRESH_ADDFRIEND", map);

                if (friend_delete == true) {
                    try {
                        LoadRosterTask loadRosterTask = new LoadRosterTask(context, connection, null);
                        ((BabyPlanService) context).getServiceHandler().post(loadRosterTask);
                        return;
                    } catch (Exception ex) {
                        ex.printStackTrace();
                        return;
                    }
                }
            } else if (presence.b() == q.unsubscribed) {
                map.put("XMPP_USERNAME", CommonUtils.stripAfterAt(fromJid));
                sendBroadcast("com.dralatro.Q.babyplan.ACTION_REFRESH_VCARDDATA", map);
                return;
            } else if (presence.b() == q.available || presence.b() == q.unavailable) {
                // nothing to do
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
}
