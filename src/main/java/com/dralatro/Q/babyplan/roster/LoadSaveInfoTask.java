/*
 * Asks the account API for profile data on the current user and on every roster contact, then lets
 * LoadSaveInfoCallback import the reply. execute builds one dollar-separated string of local names
 * and passes it, together with the user's own local name, to getUserInfoByAccount. The callback
 * writes status and payload into the same DialogInfo object that execute returns.
 */
package com.dralatro.Q.babyplan.roster;

import android.content.Context;

import com.dralatro.Q.api.BabyApi;
import com.dralatro.Q.babyplan.MyApplication;
import com.dralatro.Q.babyplan.db.UserAccount;
import com.dralatro.Q.babyplan.dialogs.DialogInfo;
import com.dralatro.Q.babyplan.dialogs.RequestStatus;
import com.dralatro.Q.babyplan.dialogs.TaskType;
import com.dralatro.Q.babyplan.listener.TaskCallback;
import com.dralatro.Q.babyplan.util.CommonUtils;

import java.util.Collection;

import org.jivesoftware.smack.Roster;
import org.jivesoftware.smack.RosterEntry;
import org.jivesoftware.smack.RosterGroup;
import org.jivesoftware.smack.XMPPConnection;

public class LoadSaveInfoTask extends BaseRosterTask {

    private static final String LOG_TAG = "xyz-" + LoadSaveInfoTask.class.getSimpleName();

    /**
     * Package-visible so that LoadSaveInfoCallback can read context and app.
     */
    Context context;
    MyApplication app;
    private XMPPConnection connection;

    public LoadSaveInfoTask(Context context, MyApplication app, XMPPConnection connection, TaskCallback callback) {
        super(callback);

        this.context = context;
        this.app = app;
        this.connection = connection;
    }

    @Override
    protected TaskType getTaskType() {
        return TaskType.XMPP_LOAD_SAVE_INFO;
    }

    @Override
    public DialogInfo execute() {
        DialogInfo result = createResult();

        // Unlike AgreeAddTask and the room tasks, this task sets FAILED explicitly when the
        // connection is missing, closed or unauthenticated.
        if (connection == null || !connection.isConnected() || !connection.isAuthenticated()) {
            result.status = RequestStatus.FAILED;
            return result;
        }

        try {
            String user = UserAccount.getInstance(context).getScopedKey();
            StringBuilder sb = new StringBuilder();
            // The string starts with the user's own stripAfterAt form, then appends "$" and each
            // contact's stripped name. For example, if those forms are a, b and c, the result is
            // a$b$c.
            sb.append(CommonUtils.stripAfterAt(user));
            Roster roster = connection.getRoster();
            Collection<RosterGroup> groups = roster.getGroups();
            // Contacts from the getGroups() groups come first, then those from getUnfiledEntries(). Nothing is
            // de-duplicated, so a jid yielded by both loops is sent twice.
            for (RosterGroup group : groups) {
                Collection<RosterEntry> entries = group.getEntries();
                for (RosterEntry entry : entries) {
                    sb.append("$");
                    sb.append(CommonUtils.stripAfterAt(entry.getUser()));
                }
            }
            Collection<RosterEntry> unfileds = roster.getUnfiledEntries();
            for (RosterEntry unfiled : unfileds) {
                sb.append("$");
                sb.append(CommonUtils.stripAfterAt(unfiled.getUser()));
            }
            String st = sb.toString();
            // The callback holds this task and result, so anything it records lands in the object
            // returned below.
            BabyApi.getInstance(context).getUserInfoByAccount(
                    st, CommonUtils.stripAfterAt(user), Boolean.valueOf(true), new LoadSaveInfoCallback(this, result));
        } catch (Exception e) {
            // Exceptions while reading the roster or issuing the request set only payload and
            // leave the status unchanged.
            result.payload = e.getMessage();
        }

        return result;
    }
}
