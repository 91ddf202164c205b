/*
 * Removes a contact. It drops the contact's roster entry on the XMPP server when one exists, then
 * deletes the local roster row, conversations and chat history for that jid and clears its roster
 * flag. When every step returns without throwing, the DialogInfo is marked SUCCESS and
 * conversation and roster refreshes are broadcast. Any exception goes into payload instead.
 */
package com.dralatro.Q.babyplan.roster;

import android.content.Context;
import android.database.Cursor;

import com.dralatro.Q.babyplan.db.UserAccount;
import com.dralatro.Q.babyplan.dialogs.DialogInfo;
import com.dralatro.Q.babyplan.dialogs.RequestStatus;
import com.dralatro.Q.babyplan.dialogs.TaskType;
import com.dralatro.Q.babyplan.listener.TaskCallback;
import com.dralatro.Q.babyplan.provider.BabyPlanTab;
import com.dralatro.Q.babyplan.provider.ImDataUtils;
import com.dralatro.Q.babyplan.util.CommonUtils;

import org.jivesoftware.smack.Roster;
import org.jivesoftware.smack.RosterEntry;
import org.jivesoftware.smack.XMPPConnection;

public class DeleteEntryTask extends BaseRosterTask {

    private long requestId, timestamp;
    private Context context;
    private XMPPConnection connection;
    private String jid;

    public DeleteEntryTask(Context context, String jid, long timestamp, XMPPConnection connection, TaskCallback callback) {
        super(callback);

        // The jid is reduced with stripAfterSlash once, so the roster lookup and every local
        // delete use that same form.
        this.jid = CommonUtils.stripAfterSlash(jid);
        this.timestamp = timestamp;
        this.context = context;
        this.connection = connection;
        this.requestId = -1;
    }

    @Override
    protected TaskType getTaskType() {
        return TaskType.XMPP_DELETE_ENTRY;
    }

    @Override
    public DialogInfo execute() {
        DialogInfo result = createResult();

        if (connection == null || !connection.isConnected() || !connection.isAuthenticated()) {
            return result;
        }

        Cursor cursor = null;
        try {
            Roster roster = connection.getRoster();
            RosterEntry entry = roster.getEntry(jid);

            // A jid that is not in the roster is not treated as an error, and the local cleanup
            // still runs.
            if (entry != null) {
                roster.removeEntry(entry);
            }

            /* *
             * remove local records
             */
            String user = UserAccount.getInstance(context).getScopedKey();
            ImDataUtils.deleteRosterEntry(context, user, jid);
            ImDataUtils.deleteConversationsForSender(context, user, jid, BabyPlanTab.CHAT_RECORD);
            ImDataUtils.updateRosterFlag(context, jid, 0);

            boolean keepRecord = false;
            ImDataUtils.deleteChatHistory(context, user, jid, keepRecord);

            // SUCCESS is reached only after the server removal and all four local writes have
            // returned.
            result.status = RequestStatus.SUCCESS;

            ImDataUtils.sendBroadcastWithExtras(context, "com.dralatro.Q.babyplan.ACTION_REFRESH_CONVERSATION", null);
            ImDataUtils.sendBroadcastWithExtras(context, "com.dralatro.Q.babyplan.ACTION_REFRESH_ROSTER", null);
        } catch (Exception e) {
            e.printStackTrace();
            result.payload = e.getMessage();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return result;
    }
}
