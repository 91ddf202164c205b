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

import org.a.a.aa;
import org.a.a.ah;
import org.a.a.ai;
import org.a.a.ap;

/**
 * Sends the account name and every roster contact to getUserInfoByAccount as one '$'-joined
 * string, then imports the answer.
 */
public class LoadSaveInfoTask extends BaseRosterTask {

    private static final String LOG_TAG = "xyz-" + LoadSaveInfoTask.class.getSimpleName();

    Context context;
    MyApplication app;
    private ap connection;

    public LoadSaveInfoTask(Context context, MyApplication app, ap connection, TaskCallback callback) {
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

        if (connection == null || !connection.h() || !connection.i()) {
            result.status = RequestStatus.FAILED;
            return result;
        }

        try {
            String user = UserAccount.getInstance(context).getScopedKey();
            // The format is the own name first, then "$" before each contact, e.g. "me$a$b" for
            // two contacts. Every part goes through stripAfterAt.
            StringBuilder sb = new StringBuilder();
            sb.append(CommonUtils.stripAfterAt(user));
            aa roster = connection.u();
            Collection<ai> groups = roster.d();
            // Contacts from the d() groups come first, then those from c(). Nothing is
            // de-duplicated, so a jid yielded by both loops is sent twice.
            for (ai group : groups) {
                Collection<ah> entries = group.c();
                for (ah entry : entries) {
                    sb.append("$");
                    sb.append(CommonUtils.stripAfterAt(entry.a()));
                }
            }
            Collection<ah> unfileds = roster.c();
            for (ah unfiled : unfileds) {
                sb.append("$");
                sb.append(CommonUtils.stripAfterAt(unfiled.a()));
            }
            String st = sb.toString();
            BabyApi.getInstance(context).getUserInfoByAccount(
                    st, CommonUtils.stripAfterAt(user), Boolean.valueOf(true), new LoadSaveInfoCallback(this, result));
        } catch (Exception e) {
            result.payload = e.getMessage();
        }

        return result;
    }
}
