/*
 * Accepts an incoming contact request over an XMPP connection. It answers the requester with a
 * subscribed presence, adds them to the roster, then updates the stored request row. The
 * constructor fixes all state once, and execute does the work, returning a DialogInfo from
 * createResult. Status becomes SUCCESS only when the local request row is updated, and the two
 * refresh broadcasts follow that update.
 */
package com.dralatro.Q.babyplan.roster;

import android.content.Context;
import android.util.Log;

import com.dralatro.Q.babyplan.dialogs.DialogInfo;
import com.dralatro.Q.babyplan.dialogs.RequestStatus;
import com.dralatro.Q.babyplan.dialogs.TaskType;
import com.dralatro.Q.babyplan.listener.TaskCallback;
import com.dralatro.Q.babyplan.provider.ImDataUtils;
import com.dralatro.Q.babyplan.util.CommonUtils;

import org.jivesoftware.smack.Roster;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.packet.Presence;

public class AgreeAddTask extends BaseRosterTask {

    public static final String LOG_TAG = "xyz-" + AgreeAddTask.class.getSimpleName();

    private Context context;
    private String account, user, group, nickname;
    private long timestamp;
    private boolean subscribe;
    private XMPPConnection connection;

    /**
     * The nickname is the value CommonUtils.stripAfterAt returns for user whenever
     * isNullOrText(displayname) is true. The group and the subscribe flag are fixed here, so every
     * entry goes into the unfiled group and a subscribed reply is always sent.
     */
    public AgreeAddTask(Context context, long timestamp, String account, String user, String displayname, XMPPConnection connection, TaskCallback callback) {
        super(callback);

        this.context = context;
        this.timestamp = timestamp;
        this.account = account;
        this.user = user;
        this.connection = connection;
        if (CommonUtils.isNullOrText(displayname)) {
            this.nickname = CommonUtils.stripAfterAt(user);
        } else {
            this.nickname = displayname;
        }
        this.group = "unfiled";
        this.subscribe = true;
    }

    @Override
    protected TaskType getTaskType() {
        return TaskType.XMPP_AGREE_ADD;
    }

    @Override
    public DialogInfo execute() {
        DialogInfo result = createResult();

        // Without a live, authenticated connection the untouched createResult value is returned,
        // and nothing is sent or stored.
        if (connection == null || !connection.isConnected() || !connection.isAuthenticated()) {
            return result;
        }

        try {
            Log.i(LOG_TAG, "----------mUser = " + user);

            // The subscribed presence goes out before the roster entry is created, so the
            // requester's pending subscription is answered first.
            if (subscribe) {
                // ----Approve their request
                Presence reply = new Presence(Presence.Type.subscribed);
                reply.setTo(user);
                connection.sendPacket(reply);
            }

            // -----Add the user to my roster----------
            Roster roster = connection.getRoster();
            // An empty group name gives createEntry null groups; otherwise the entry is filed
            // under that single group.
            if (CommonUtils.isEmptyString(group)) {
                roster.createEntry(user, nickname, null);
            } else {
                roster.createEntry(user, nickname, new String[]{group});
            }

            // The row is matched by timestamp, account and user. If no row is updated, status
            // stays as createResult set it, even though the presence and roster changes have
            // already gone to the server.
            boolean updated = ImDataUtils.updateAddFriendRequest(
                    context, timestamp, account, user,
                    System.currentTimeMillis(), 2, 0);
            if (updated) {
                result.status = RequestStatus.SUCCESS;
                ImDataUtils.sendBroadcastWithExtras(context, "com.dralatro.Q.babyplan.ACTION_REFRESH_CONVERSATION", null);
                ImDataUtils.sendBroadcastWithExtras(context, "com.dralatro.Q.babyplan.ACTION_REFRESH_ADDFRIEND", null);
            }
        } catch (Exception e) {
            // Any exception from sending, the roster or storage leaves status unchanged and stores
            // the exception message as payload.
            result.payload = e.getMessage();
        }

        return result;
    }
}
