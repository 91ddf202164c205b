/*
 * Leaves a group chat room and then removes its local traces. execute first calls
 * ImDataUtils.leaveRoom and then sends an ExitRoomRequest. Only if both report success does it
 * delete the room, its conversations and its history, send three broadcasts and mark the result
 * SUCCESS. If either step fails, the failure is only logged and the result keeps its createResult
 * status. The exit-chat broadcast carries the room jid and exitWay as string extras.
 */
package com.dralatro.Q.babyplan.roster;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.dralatro.Q.babyplan.MyApplication;
import com.dralatro.Q.babyplan.db.ExitRoomRequest;
import com.dralatro.Q.babyplan.db.UserAccount;
import com.dralatro.Q.babyplan.dialogs.DialogInfo;
import com.dralatro.Q.babyplan.dialogs.RequestStatus;
import com.dralatro.Q.babyplan.dialogs.TaskType;
import com.dralatro.Q.babyplan.listener.TaskCallback;
import com.dralatro.Q.babyplan.provider.BabyPlanTab;
import com.dralatro.Q.babyplan.provider.ImDataUtils;
import com.dralatro.Q.babyplan.service.BabyPlanService;
import com.dralatro.Q.babyplan.util.CommonUtils;

import java.util.HashMap;
import java.util.Map;

import org.jivesoftware.smack.XMPPConnection;

public class ExitRoomTask extends BaseRosterTask {

    private static final String LOG_TAG = "xyz-" + ExitRoomTask.class.getSimpleName();
    private Context context;
    private XMPPConnection connection;
    private long requestId;
    private String roomJid;
    private String nickname;
    /**
     * Sent unchanged as the exitRoomWay extra in decimal text; for example, 2 becomes "2".
     */
    private int exitWay;

    public ExitRoomTask(
            Context context, XMPPConnection connection, String roomJid,
            String nickname, long requestId, int exitWay, TaskCallback callback) {
        super(callback);

        this.context = context;
        this.connection = connection;
        this.roomJid = roomJid;
        this.nickname = nickname;
        this.requestId = requestId;
        this.exitWay = exitWay;
    }

    @Override
    protected TaskType getTaskType() {
        return TaskType.XMPP_EXIT_ROOM;
    }

    @Override
    public DialogInfo execute() {
        DialogInfo result = createResult();

        // No work is attempted unless connection is non-null and both isConnected() and isAuthenticated() return true.
        if (connection == null || !connection.isConnected() || !connection.isAuthenticated()) {
            return result;
        }

        Log.i(LOG_TAG, "--------ExitGroupRunnable");

        try {
            // The scoped key names the local account whose rows are deleted. Its stripAfterAt form
            // is the name passed to leaveRoom.
            String user = UserAccount.getInstance(context).getScopedKey();
            BabyPlanService service = null;
            // Resolves the service from an Activity's application, or from the context itself when
            // that is the service. Any failure is printed and ignored, leaving service null.
            try {
                if (context instanceof Activity) {
                    service = ((MyApplication) ((Activity) context).getApplication()).getService();
                } else if (context instanceof BabyPlanService) {
                    service = (BabyPlanService) context;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            // The leave must succeed before the exit request is sent, so a failed leave sends
            // nothing further and touches no local data.
            if (ImDataUtils.leaveRoom(roomJid, CommonUtils.stripAfterAt(user), connection)) {
                boolean success = new ExitRoomRequest(connection, user, roomJid, nickname).exitRoom();
                if (success) {
                    ImDataUtils.deleteRoom(context, user, roomJid);
                    // Conversations are removed only from the BabyPlanTab.CHAT_RECORD tab.
                    ImDataUtils.deleteConversationsForSender(context, user, roomJid,
                            BabyPlanTab.CHAT_RECORD);
                    boolean keepRecord = false;
                    ImDataUtils.deleteChatHistory(context, user, roomJid, keepRecord);

                    ImDataUtils.sendBroadcastWithExtras(context,
                            "com.dralatro.Q.babyplan.ACTION_REFRESH_CONVERSATION", null);
                    ImDataUtils.sendBroadcastWithExtras(context,
                            "com.dralatro.Q.babyplan.ACTION_REFRESH_ROSTER", null);

                    Map<String, String> broadcastData = new HashMap<>();
                    // The stripAfterSlash form of roomJid is what listeners receive as fromJid.
                    broadcastData.put("fromJid", CommonUtils.stripAfterSlash(roomJid));
                    broadcastData.put("exitRoomWay", String.valueOf(exitWay));

                    ImDataUtils.sendBroadcastWithExtras(context, "com.dralatro.Q.babyplan.ACTION_REFRESH_EXIT_CHAT", broadcastData);

                    // SUCCESS is set last, after the three broadcasts, so an exception in a
                    // broadcast leaves the status unchanged even though local data is already
                    // deleted.
                    result.status = RequestStatus.SUCCESS;
                } else {
                    Log.e(LOG_TAG, "---------------exitRoom MultiUserChat fail");
                }
            } else {
                Log.e(LOG_TAG, "---------------leave MultiUserChat fail");
            }
        } catch (Exception e) {
            // Exceptions from leaveRoom, exitRoom, storage or broadcasts put their message in
            // payload, and the status stays as createResult set it.
            e.printStackTrace();
            result.payload = e.getMessage();
        }

        return result;
    }
}
