/*
 * Requests profile data for a single jid through the account API and hands the reply to
 * SaveSomeoneInfoCallback, which imports it and fills the DialogInfo this task returns. Unlike
 * LoadSaveInfoTask, the caller supplies both lookup strings instead of building them from the
 * roster.
 */
package com.dralatro.Q.babyplan.roster;

import android.content.Context;

import com.dralatro.Q.api.BabyApi;
import com.dralatro.Q.babyplan.MyApplication;
import com.dralatro.Q.babyplan.dialogs.DialogInfo;
import com.dralatro.Q.babyplan.dialogs.RequestStatus;
import com.dralatro.Q.babyplan.dialogs.TaskType;
import com.dralatro.Q.babyplan.listener.TaskCallback;

import org.jivesoftware.smack.XMPPConnection;

public class SaveSomeoneInfoTask extends BaseRosterTask {

    private static final String LOG_TAG = "xyz-" + SaveSomeoneInfoTask.class.getSimpleName();

    /**
     * Package-visible so that SaveSomeoneInfoCallback can read context and app.
     */
    Context context;
    MyApplication app;
    private XMPPConnection connection;
    private String jid;
    private String info;

    /**
     * The constructor takes info before jid, while getUserInfoByAccount receives jid first and
     * info second.
     */
    public SaveSomeoneInfoTask(Context context, MyApplication app, XMPPConnection connection, String info, String jid, TaskCallback callback) {
        super(callback);

        this.context = context;
        this.app = app;
        this.connection = connection;
        this.jid = jid;
        this.info = info;
    }

    @Override
    protected TaskType getTaskType() {
        return TaskType.XMPP_SAVE_SOMEONE_INFO;
    }

    @Override
    public DialogInfo execute() {
        DialogInfo result = createResult();

        // A missing, closed or unauthenticated connection yields FAILED without contacting the
        // API.
        if (connection == null || !connection.isConnected() || !connection.isAuthenticated()) {
            result.status = RequestStatus.FAILED;
            return result;
        }

        try {
            BabyApi.getInstance(context).getUserInfoByAccount(
                    jid, info, Boolean.valueOf(true), new SaveSomeoneInfoCallback(this, result));
        } catch (Exception e) {
            // An exception while issuing the request sets only payload, and the status stays as
            // createResult set it.
            result.payload = e.getMessage();
        }

        return result;
    }
}
