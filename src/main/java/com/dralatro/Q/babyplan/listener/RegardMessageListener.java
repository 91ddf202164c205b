/*
 * Handles attention stanzas admitted by attentionFilter. The extension's first non-null part sets
 * a code: apply 1, cancel 2, decline 3, consent 4, invite 5, otherwise -1. Only decline and
 * consent act. Decline records a refusal under the REGARD_BABY tab; consent first adds the bare
 * sender to the account's regard list and saves preferences, then records an agreement. Both
 * refresh the conversation and add-friend views.
 */
package com.dralatro.Q.babyplan.listener;

import android.content.Context;
import android.util.Log;

import com.dralatro.Q.babyplan.R;
import com.dralatro.Q.babyplan.db.AttentionMessage;
import com.dralatro.Q.babyplan.db.PreferenceUtil;
import com.dralatro.Q.babyplan.db.UserAccount;
import com.dralatro.Q.babyplan.provider.BabyPlanTab;
import com.dralatro.Q.babyplan.provider.ContactMsgType;
import com.dralatro.Q.babyplan.provider.ImDataUtils;
import com.dralatro.Q.babyplan.util.CommonUtils;

import java.util.HashMap;
import java.util.Map;

import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.filter.PacketFilter;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.Packet;

public class RegardMessageListener extends BaseXmppListener {

    private static final String TAG = "abc-" + RegardMessageListener.class.getSimpleName();

    /**
     * processPacket's casts of the packet and its extension hold only for stanzas this filter
     * admits, so register the listener with it.
     */
    public static final PacketFilter attentionFilter = new AttentionPacketFilter();

    public RegardMessageListener(Context context, XMPPConnection connection) {
        super(context, connection);
    }

    @Override
    public void processPacket(Packet paramPacket) {
        Message message = (Message) paramPacket;
        AttentionMessage attentionMessage = (AttentionMessage) message.getExtension("dralatro:message:attention");
        int msVersion = -1;
        // The parts are checked in order, so a stanza with several takes the first: apply plus
        // decline gives 1, and nothing is stored.
        if (attentionMessage.getApply() != null) msVersion = 1;
        else if (attentionMessage.getCancel() != null) msVersion = 2;
        else if (attentionMessage.getDecline() != null) msVersion = 3;
        else if (attentionMessage.getConsent() != null) msVersion = 4;
        else if (attentionMessage.getInvite() != null) msVersion = 5;
        Log.v(TAG, "message:" + message.toXML() + "---msgType = " + msVersion);

        // One timestamp serves as both times of the stored record and the conversation.
        long currtime = System.currentTimeMillis();
        String myJid = UserAccount.getInstance(context).getScopedKey();
        // The full from address, resource included, is the key of the stored rows.
        String hisJid = message.getFrom();
        message.getTo();
        CommonUtils.stripAfterAt(hisJid).equals(CommonUtils.stripAfterAt(myJid));
        if (msVersion == 3) {
            ImDataUtils.insertAddFriendRequest(context, myJid, hisJid,
                    context.getString(R.string.regard_refuse), currtime, currtime,
                    ContactMsgType.REGARD_REFUSE, 0, 1);
            ImDataUtils.upsertConversation(context, myJid, hisJid,
                    BabyPlanTab.REGARD_BABY,
                    context.getString(R.string.regard_refuse),
                    currtime, currtime, 0);
            sendBroadcast("com.dralatro.Q.babyplan.ACTION_REFRESH_CONVERSATION", null);
            sendBroadcast("com.dralatro.Q.babyplan.ACTION_REFRESH_ADDFRIEND", null);
        } else if (msVersion == 4) {
            UserAccount account = UserAccount.getInstance(context);
            // Preferences are saved straight after, so the stored account includes the new regard.
            account.addRegard(context, CommonUtils.stripAfterAt(hisJid), false);
            PreferenceUtil.savePreferences(context, account);

            ImDataUtils.insertAddFriendRequest(context, myJid, hisJid,
                    context.getString(R.string.regard_agree), currtime, currtime,
                    ContactMsgType.REGARD_AGREE, 0, 1);
            ImDataUtils.upsertConversation(context, myJid, hisJid,
                    BabyPlanTab.REGARD_BABY,
                    context.getString(R.string.regard_agree),
                    currtime, currtime, 0);

            // Consent alone also refreshes the sender's contact card and the regard list;
            // decline's broadcasts carry no extras.
            Map<String, String> params = new HashMap<String, String>();
            params.put("XMPP_USERNAME", CommonUtils.stripAfterAt(hisJid));
            sendBroadcast("com.dralatro.Q.babyplan.ACTION_REFRESH_VCARDDATA", params);
            sendBroadcast("com.dralatro.Q.babyplan.ACTION_REFRESH_CONVERSATION", null);
            sendBroadcast("com.dralatro.Q.babyplan.ACTION_REFRESH_ADDFRIEND", null);
            sendBroadcast("com.dralatro.Q.babyplan.ACTION_REFRESH_REGARD", null);
        }
    }

}
