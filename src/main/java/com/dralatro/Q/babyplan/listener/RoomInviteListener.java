/*
 * Turns a multi-user-chat room invitation into a stored invite and a notification. The inviter's
 * display name comes from the cached vCard, falling back to the bare user name while a vCard
 * refresh is requested. The invite text is then stored under the JOIN_ROOM tab keyed by the room,
 * followed by conversation, add-friend and notification broadcasts.
 */
package com.dralatro.Q.babyplan.listener;

import android.util.Log;

import com.dralatro.Q.babyplan.MyApplication;
import com.dralatro.Q.babyplan.R;
import com.dralatro.Q.babyplan.db.UserAccount;
import com.dralatro.Q.babyplan.provider.BabyPlanTab;
import com.dralatro.Q.babyplan.provider.ContactMsgType;
import com.dralatro.Q.babyplan.provider.ImDataUtils;
import com.dralatro.Q.babyplan.service.BabyPlanService;
import com.dralatro.Q.babyplan.util.CommonUtils;

import java.util.HashMap;
import java.util.Map;

import org.jivesoftware.smack.Connection;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smackx.muc.InvitationListener;

public class RoomInviteListener implements InvitationListener {

    private static final String TAG = "abc-" + RoomInviteListener.class.getSimpleName();

    private BabyPlanService service;
    private XMPPConnection connection;

    public RoomInviteListener(BabyPlanService service, XMPPConnection connection) {
        this.service = service;
        this.connection = connection;
    }

    @Override
    public void invitationReceived(Connection muc, String room, String inviter, String reason, String password, Message message) {

        Log.v(TAG, "message:" + message.toXML());
        // A password is masked; the log shows only whether one was given.
        Log.i(TAG, "----room = " + room + "----inviter = "
                + inviter + "---reason = " + reason + "---password = " + (password != null ? "***" : null));

        String myJid = UserAccount.getInstance(service).getScopedKey();
        CommonUtils.stripAfterSlash(room);
        String roomJid = CommonUtils.stripAfterAt(room);
        long currentTimeMillis = System.currentTimeMillis();

        MyApplication application = (MyApplication) service.getApplication();

        String inviterUser = CommonUtils.stripAfterAt(inviter);
        // The lookup key is the stripped inviter user joined to getServerAtName's suffix, not the
        // raw inviter string.
        String inviterJid = inviterUser + CommonUtils.getServerAtName(service);
        String inviterName = application.getVcardName(service, inviterJid);
        // When the name is unknown, a vCard refresh is requested for that user and the bare user
        // name is used, so the stored text keeps this fallback.
        if (CommonUtils.isNullOrText(inviterName)) {
            HashMap<String, String> vcardParams = new HashMap<String, String>();
            vcardParams.put("XMPP_USERNAME", CommonUtils.stripAfterAt(inviterJid));
            ImDataUtils.sendBroadcastWithExtras(service, "com.dralatro.Q.babyplan.ACTION_REFRESH_VCARDDATA", vcardParams);
            inviterName = inviterUser;
        }

        // join_room_invite is a format string taking the display name.
        String strInviteTo = String.format(service.getString(R.string.join_room_invite), inviterName);

        // The full room string, not roomJid, keys both the invite record and the conversation.
        ImDataUtils.insertAddFriendRequest(service, myJid, room, strInviteTo,
                currentTimeMillis, currentTimeMillis,
                ContactMsgType.ROOM_INVITE, 4, 1);
        ImDataUtils.upsertConversation(service, myJid, room,
                BabyPlanTab.JOIN_ROOM,
                strInviteTo,
                currentTimeMillis, currentTimeMillis, 0);
        ImDataUtils.sendBroadcastWithExtras(service, "com.dralatro.Q.babyplan.ACTION_REFRESH_CONVERSATION", null);
        ImDataUtils.sendBroadcastWithExtras(service, "com.dralatro.Q.babyplan.ACTION_REFRESH_ADDFRIEND", null);

        Map<String, String> params = new HashMap<String, String>();
        params.put("fromJid", room);
        params.put("notificationMsg", strInviteTo);
        params.put("notificationType", "nTypeAddRoom");
        // The notification names the room as fromJid, with type nTypeAddRoom.
        ImDataUtils.sendBroadcastWithExtras(service, "com.dralatro.Q.babyplan.ACTION_REFRESH_NOTIFICATION", params);
    }

}
