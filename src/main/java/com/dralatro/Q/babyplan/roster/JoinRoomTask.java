/*
 * Joins a group chat room and records it locally once the server's group list confirms membership.
 * execute joins through ImDataUtils.joinRoom, registers the room with the service when one can be
 * resolved, then fetches the user's group list and turns each item into a PlanRecord. Only when
 * one record's detail equals roomJid does it sync the room list, update the request row, insert a
 * system join message, set SUCCESS and broadcast. joinFlag is handed to joinRoom and is read on
 * failure to set arg1.
 */
package com.dralatro.Q.babyplan.roster;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.dralatro.Q.babyplan.MyApplication;
import com.dralatro.Q.babyplan.R;
import com.dralatro.Q.babyplan.db.GroupListFetcher;
import com.dralatro.Q.babyplan.db.UserAccount;
import com.dralatro.Q.babyplan.dialogs.DialogInfo;
import com.dralatro.Q.babyplan.dialogs.RequestStatus;
import com.dralatro.Q.babyplan.dialogs.TaskType;
import com.dralatro.Q.babyplan.listener.PresenceListener;
import com.dralatro.Q.babyplan.listener.TaskCallback;
import com.dralatro.Q.babyplan.model.Message2;
import com.dralatro.Q.babyplan.model.MessageType;
import com.dralatro.Q.babyplan.model.PlanRecord;
import com.dralatro.Q.babyplan.provider.ImDataUtils;
import com.dralatro.Q.babyplan.service.BabyPlanService;
import com.dralatro.Q.babyplan.util.CommonUtils;

import java.util.ArrayList;
import java.util.Iterator;

import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smackx.muc.MultiUserChat;

public class JoinRoomTask extends BaseRosterTask {
    private static final String LOG_TAG = "xyz-" + JoinRoomTask.class.getSimpleName();
    private Context context;
    private MyApplication app;
    private XMPPConnection connection;
    private String roomJid;
    private long accountId;
    /**
     * Set when the fetched list contains roomJid. It lives on the instance, so a second execute on
     * the same task starts with the earlier value.
     */
    private boolean joined = false;

    public JoinRoomTask(Context context, MyApplication app, XMPPConnection connection,
                        String roomJid, long accountId, TaskCallback callback) {
        super(callback);

        this.context = context;
        this.app = app;
        this.connection = connection;
        this.roomJid = roomJid;
        this.accountId = accountId;
    }

    @Override
    protected TaskType getTaskType() {
        return TaskType.XMPP_JOIN_ROOM;
    }

    @Override
    public DialogInfo execute() {
        DialogInfo result = createResult();

        if (connection == null || !connection.isConnected() || !connection.isAuthenticated()) {
            return result;
        }

        Log.i(LOG_TAG, "--------JoinRoomRunnable");
        // A one-element array handed to joinRoom. If it holds 1 when an exception is caught,
        // result.arg1 is set to 1.
        int[] joinFlag = new int[1];
        try {
            String user = UserAccount.getInstance(context).getScopedKey();
            BabyPlanService service = null;
            try {
                if (context instanceof Activity){
                    service = ((MyApplication) ((Activity) context).getApplication()).getService();
                } else if (context instanceof BabyPlanService){
                    service = (BabyPlanService) context;
                }
            } catch (Exception e){
                e.printStackTrace();
            }

                // A null chat is turned into a bare Exception so the catch path handles it. Its
                // getMessage is null, so payload becomes null.
                MultiUserChat multiUserChat =
                        ImDataUtils.joinRoom(context,
                                user, UserAccount.getInstance(context).getUsername(),
                                roomJid, "", connection, joinFlag);
                if(multiUserChat == null) {
                    throw new Exception();
                }
            // The packet listener is registered only when a service was resolved from the context.
            if (service != null){
                service.registerPacketListener(roomJid, multiUserChat);
            }
            Iterator<String> friendsList = new GroupListFetcher(
                    connection, user).fetchGroupList();
            ArrayList<PlanRecord> groups = new ArrayList<>();
            while (friendsList.hasNext()){
                String tempFriend = friendsList.next();
                try {
                    // Each item is split on slashes into at least three fields. For example, a/b/c
                    // gives tip a, summary b, audio c, and detail a plus getConferenceAtName. An
                    // item with fewer than three fields throws ArrayIndexOutOfBoundsException,
                    // which the inner catch prints before moving to the next item.
                    String[] group = tempFriend.split("/");
                    PlanRecord plan = new PlanRecord();
                    plan.setDetail(group[0] + CommonUtils.getConferenceAtName(context));
                    plan.setTip(group[0]);
                    plan.setSummary(group[1]);
                    plan.setAudio(group[2]);
                    plan.setTitle(user);

                    String tempJid = plan.getDetail();

                    // This is exact string equality, so roomJid must match group[0] plus the
                    // conference suffix exactly. A match also attaches a PresenceListener for
                    // participants.
                    if (tempJid.equals(roomJid)) {
                        joined = true;
                        if (multiUserChat != null) {
                            multiUserChat.addParticipantListener(new PresenceListener(service, connection));
                        }
                    }

                    // Every parsed record is kept, not only the joined room, and the whole list is
                    // passed to syncRoomList.
                    groups.add(plan);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // If roomJid is absent from the list, the method returns the createResult status, even
            // though joinRoom succeeded and the packet listener may already be registered.
            if (!joined) {
                return result;
            }

            ImDataUtils.syncRoomList(context, user, groups);
            ImDataUtils.updateAddFriendRequest(context, accountId, user, roomJid, System.currentTimeMillis(), 5, 0);

            Message2 sendMessage = new Message2();
            long sendtime = System.currentTimeMillis();
            // The display name is looked up for the room's stripAfterAt part joined to the server
            // suffix, not the conference suffix.
            String groupName = app.getVcardName(context, CommonUtils.stripAfterAt(roomJid) + CommonUtils.getServerAtName(context));
            // The localized str_join_room_suc format receives the group name as its only argument.
            String showMessage = String.format(context.getString(R.string.str_join_room_suc), groupName);
            sendMessage.setText(MessageType.SYSTEM, showMessage);
            ImDataUtils.insertChatMessage(context, user, roomJid, user, sendMessage, sendtime,
                    sendtime, 2, true);

            if (joined) {
                result.status = RequestStatus.SUCCESS;
            }

            // These broadcasts go out only on the joined path, after the local writes and the
            // system message insert.
            ImDataUtils.sendBroadcastWithExtras(context, "com.dralatro.Q.babyplan.ACTION_REFRESH_ADDFRIEND", null);
            ImDataUtils.sendBroadcastWithExtras(context, "com.dralatro.Q.babyplan.RELOAD_ROSTER", null);
        } catch (Exception e) {
            e.printStackTrace();
            // arg1 is 1 only when joinFlag[0] held 1 at the moment of failure; otherwise arg1 is
            // left as createResult set it.
            if (joinFlag[0] == 1) {
            	result.arg1 = 1;
            }
            result.payload = e.getMessage();
        }

        return result;
    }
}
