/*
 * Keeps the roster, local friend records and UI in step with presence subscription traffic. Each
 * presence is reduced to its sender JID with the part after the slash removed, looked up in the
 * roster, then handled by type. Subscribe auto-accepts a known contact or records a friend
 * request; subscribed stores an acceptance once the relation is mutual. Unsubscribe removes the
 * roster entry, records a refusal or deletion and wipes the local chat; unsubscribed only
 * refreshes the contact card. Roster reloads run as LoadRosterTask on the service thread, so
 * context must be the BabyPlanService.
 */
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

import org.jivesoftware.smack.Roster;
import org.jivesoftware.smack.RosterEntry;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.filter.PacketFilter;
import org.jivesoftware.smack.filter.PacketTypeFilter;
import org.jivesoftware.smack.packet.Packet;
import org.jivesoftware.smack.packet.Presence;
import org.jivesoftware.smack.packet.RosterPacket;

public class PresenceListener extends BaseXmppListener {

    /**
     * Admits every Presence, so available and unavailable updates arrive too and pass through
     * without effect.
     */
    public static final PacketFilter presenceFilter = new PacketTypeFilter(Presence.class);

    public PresenceListener(Context context, XMPPConnection connection) {
        super(context, connection);
    }

    @Override
    public void processPacket(Packet paramPacket) {
        try {
            // The cast relies on registration with presenceFilter; any other packet throws and is
            // only logged by the final catch.
            Presence presence = (Presence) paramPacket;
            UserAccount account = UserAccount.getInstance(context);
            final String myJid = account.getScopedKey();
            CommonUtils.stripAfterAt(myJid);
            // With the part after the slash removed, this is the key for the roster lookup and
            // every stored row below.
            String fromJid = CommonUtils.stripAfterSlash(presence.getFrom());
            Map<String, String> map = new HashMap<String, String>();
            // This one map is reused across broadcasts and picks up XMPP_USERNAME and fromJid
            // along the way, so later broadcasts in a branch carry those keys too.
            map.put("from", fromJid);

            if (presence.getType() == Presence.Type.available || presence.getType() == Presence.Type.unavailable) {
                // nothing to do
            }

            long timeInMillis = System.currentTimeMillis();
            // Looked up once before branching; it is null when the sender is not in our roster.
            RosterEntry xmppEntry = connection.getRoster().getEntry(fromJid);
            // A request from a roster contact whose type is not none is accepted automatically: a
            // subscribed presence goes back, a system message is stored, and the roster reloads 3
            // seconds later.
            if (presence.getType().equals(Presence.Type.subscribe)) {
                if (xmppEntry != null) {
                    try {
                        // Type none means no subscription either way, so it falls through to a
                        // manual friend request.
                        if (!xmppEntry.getType().toString().equals("none")) {
                            Presence presenceRes = new Presence(
                                    Presence.Type.subscribed);
                            presenceRes.setTo(fromJid);

                            connection.sendPacket((Packet) presenceRes);

                            Message2 message = new Message2();
                            message.setText(MessageType.SYSTEM, context.getString(R.string.str_entry_add_accept));
                            ImDataUtils.insertChatMessage(context, myJid, fromJid, myJid, message, timeInMillis, timeInMillis, 2, true);
                            try {
                                // Posting needs context to be the BabyPlanService; if it is not,
                                // the failure is logged and the broadcasts still go out.
                                LoadRosterTask loadRosterTask = new LoadRosterTask(context, connection, null);
                                ((BabyPlanService) context).postOnServiceThread(loadRosterTask, 3000L);
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }

                            sendBroadcast("com.dralatro.Q.babyplan.ACTION_REFRESH_CONVERSATION", map);
                            sendBroadcast("com.dralatro.Q.babyplan.ACTION_REFRESH_ADDFRIEND", map);
                            // The acceptance also refreshes the contact card, so XMPP_USERNAME is
                            // added before that last broadcast.
                            map.put("XMPP_USERNAME", CommonUtils.stripAfterAt(fromJid));
                            sendBroadcast("com.dralatro.Q.babyplan.ACTION_REFRESH_VCARDDATA", map);
                            // Returning skips the friend-request recording below.
                            return;
                        }
                    } catch (Exception ex) {
                        // fall back to recording it as a friend request
                        ex.printStackTrace();
                    }
                }
                // Unknown senders, none-type entries and failed auto-accepts end here: the request
                // is stored under NEW_FRIENDS, the views refresh, and a notification is raised.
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
                // A fresh map keeps the notification extras apart from the keys sent above.
                map = new HashMap<String, String>();
                map.put("fromJid", fromJid);
                map.put("notificationMsg", context.getString(R.string.str_entry_add_request));
                map.put("notificationType", "nTypeAddFriend");
                sendBroadcast("com.dralatro.Q.babyplan.ACTION_REFRESH_NOTIFICATION", map);
            } else if (presence.getType() == Presence.Type.subscribed) {
                // Only a mutual (both) subscription stores the added-him system message and
                // reloads the roster, posted at once rather than delayed.
                if (xmppEntry.getType().toString().equals("both")) {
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
                } else if (xmppEntry.getType().toString().equals("to")) {
                    // nothing to do
                }
            } else if (presence.getType() == Presence.Type.unsubscribe) { //好友被删除
                // The entry is removed first; the checks below read the RosterEntry object fetched
                // before removal.
                Roster roster = connection.getRoster();
                if (xmppEntry != null) {
                    roster.removeEntry(xmppEntry);
                }

                boolean friend_delete = false;
                if (xmppEntry != null) {
                    // Type none is recorded as a refusal (ENTRY_BEREFUSED) and type to as a
                    // deletion (ENTRY_DELETE); a deletion also broadcasts an exit-chat refresh and
                    // reloads the roster at the end.
                    if (xmppEntry.getType().toString().equals("none")) {
                        ImDataUtils.insertAddFriendRequest(context, myJid, fromJid,
                                context.getString(R.string.str_entry_add_berefused), timeInMillis, timeInMillis,
                                ContactMsgType.ENTRY_BEREFUSED, 0, 1);
                        ImDataUtils.upsertConversation(context, myJid, fromJid,
                                BabyPlanTab.NEW_FRIENDS,
                                context.getString(R.string.str_entry_add_berefused),
                                timeInMillis, timeInMillis, 0);
                    } else if (xmppEntry.getType().toString().equals("to")) {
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

                // Whatever the entry type, or with no entry at all, the chat-record conversation
                // and chat history for this contact are cleared and the stored relation is set to
                // none.
                ImDataUtils.deleteConversationsForSender(context, myJid, fromJid, BabyPlanTab.CHAT_RECORD);
                ImDataUtils.updateRelation(context, fromJid, RosterPacket.ItemType.none);
                ImDataUtils.deleteChatHistory(context, myJid, fromJid, false);

                sendBroadcast("com.dralatro.Q.babyplan.ACTION_REFRESH_CONVERSATION", map);
                sendBroadcast("com.dralatro.Q.babyplan.ACTION_REFRESH_ADDFRIEND", map);

                // Only the to-type deletion posts a roster reload.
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
            } else if (presence.getType() == Presence.Type.unsubscribed) {
                // A rejected or revoked subscription only refreshes the contact card; nothing is
                // stored.
                map.put("XMPP_USERNAME", CommonUtils.stripAfterAt(fromJid));
                sendBroadcast("com.dralatro.Q.babyplan.ACTION_REFRESH_VCARDDATA", map);
                return;
            } else if (presence.getType() == Presence.Type.available || presence.getType() == Presence.Type.unavailable) {
                // nothing to do
            }
        } catch (Exception e) {
            // Failures are only logged, so nothing escapes to Smack's packet dispatch.
            e.printStackTrace();
        }
    }
    
}
