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

import org.a.a.ap;
import org.a.a.b.f;
import org.a.a.c.h;
import org.a.a.c.m;

public class RegardMessageListener extends BaseXmppListener {

    private static final String TAG = "abc-" + RegardMessageListener.class.getSimpleName();

    public static final f attentionFilter = new AttentionPacketFilter();

    public RegardMessageListener(Context context, ap connection) {
        super(context, connection);
    }

    @Override
    public void a(m paramPacket) {
        h message = (h) paramPacket;
        AttentionMessage attentionMessage = (AttentionMessage) message.j("dralatro:message:attention");
        int msVersion = -1;
        if (attentionMessage.getApply() != null) msVersion = 1;
        else if (attentionMessage.getCancel() != null) msVersion = 2;
        else if (attentionMessage.getDecline() != null) msVersion = 3;
        else if (attentionMessage.getConsent() != null) msVersion = 4;
        else if (attentionMessage.getInvite() != null) msVersion = 5;
        Log.v(TAG, "message:" + message.i() + "---msgType = " + msVersion);

        long currtime = System.currentTimeMillis();
        String myJid = UserAccount.getInstance(context).getScopedKey();
        String hisJid = message.m();
        message.l();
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
            account.addRegard(context, CommonUtils.stripAfterAt(hisJid), false);
            PreferenceUtil.savePreferences(context, account);

            ImDataUtils.insertAddFriendRequest(context, myJid, hisJid,
                    context.getString(R.string.regard_agree), currtime, currtime,
                    ContactMsgType.REGARD_AGREE, 0, 1);
            ImDataUtils.upsertConversation(context, myJid, hisJid,
                    BabyPlanTab.REGARD_BABY,
                    context.getString(R.string.regard_agree),
                    currtime, currtime, 0);

            Map<String, String> params = new HashMap<String, String>();
            params.put("XMPP_USERNAME", CommonUtils.stripAfterAt(hisJid));
            sendBroadcast("com.dralatro.Q.babyplan.ACTION_REFRESH_VCARDDATA", params);
            sendBroadcast("com.dralatro.Q.babyplan.ACTION_REFRESH_CONVERSATION", null);
            sendBroadcast("com.dralatro.Q.babyplan.ACTION_REFRESH_ADDFRIEND", null);
            sendBroadcast("com.dralatro.Q.babyplan.ACTION_REFRESH_REGARD", null);
        }
    }

}
