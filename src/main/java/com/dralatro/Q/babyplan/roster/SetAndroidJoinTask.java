/*
 * Registers this Android device for the logged-in account over the XMPP connection through
 * DeviceRegistrar, using the stripAfterAt form of the scoped account key. A true result from
 * registerDevice sends an exit-chat refresh broadcast and marks the DialogInfo SUCCESS. A false
 * result is only logged, and exceptions leave the status as createResult set it, with their
 * message in payload.
 */
package com.dralatro.Q.babyplan.roster;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.dralatro.Q.babyplan.MyApplication;
import com.dralatro.Q.babyplan.db.DeviceRegistrar;
import com.dralatro.Q.babyplan.db.UserAccount;
import com.dralatro.Q.babyplan.dialogs.DialogInfo;
import com.dralatro.Q.babyplan.dialogs.RequestStatus;
import com.dralatro.Q.babyplan.dialogs.TaskType;
import com.dralatro.Q.babyplan.listener.TaskCallback;
import com.dralatro.Q.babyplan.provider.ImDataUtils;
import com.dralatro.Q.babyplan.service.BabyPlanService;
import com.dralatro.Q.babyplan.util.CommonUtils;

import org.jivesoftware.smack.XMPPConnection;

public class SetAndroidJoinTask extends BaseRosterTask {
    private static final String LOG_TAG = "xyz-" + SetAndroidJoinTask.class.getSimpleName();
    private Context context;
    private XMPPConnection connection;

    public SetAndroidJoinTask(Context context, XMPPConnection connection, TaskCallback callback) {
        super(callback);

        this.context = context;
        this.connection = connection;
    }

    @Override
    protected TaskType getTaskType() {
        return TaskType.XMPP_SET_ANDROID_JOIN;
    }

    @Override
    public DialogInfo execute() {
        DialogInfo result = createResult();

        // Returns the default result, not FAILED, when connection is null or isConnected() or isAuthenticated() is false.
        if (connection == null || !connection.isConnected() || !connection.isAuthenticated()) {
            return result;
        }

        try {
            // The scoped key comes from the UserAccount singleton for this context, not from the
            // connection.
            String user = UserAccount.getInstance(context).getScopedKey();
            // Resolves the service the same way as the room tasks. Any failure is printed, and
            // execution continues with the registration.
            try{
                BabyPlanService service = null;
                if (context instanceof Activity){
                    service = ((MyApplication) ((Activity) context).getApplication()).getService();
                } else if (context instanceof BabyPlanService){
                    service = (BabyPlanService) context;
                }
            } catch (Exception e){
                e.printStackTrace();
            }
            /* *
             * 注册Android设备登录
             */
            boolean isSetAndroidOk = new DeviceRegistrar(connection, CommonUtils.stripAfterAt(user)).registerDevice();
            if (isSetAndroidOk) {
                // The broadcast is sent before the status is set, so an exception from it leaves
                // the status unchanged.
                ImDataUtils.sendBroadcastWithExtras(context, "com.dralatro.Q.babyplan.ACTION_REFRESH_EXIT_CHAT", null);
                result.status = RequestStatus.SUCCESS;
            } else {
                Log.e(LOG_TAG, "---------------SetAndroidLoginRunnable fail");
            }
        } catch (Exception e) {
            e.printStackTrace();
            result.payload = e.getMessage();
        }

        return result;
    }
}
