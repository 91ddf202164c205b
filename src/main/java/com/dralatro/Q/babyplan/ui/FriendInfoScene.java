/*
 * Shows one contact's profile and runs the friend or room action that fits how the screen was
 * opened, chosen by the intent's scene_type (1 to 6). onCreate sets app, then initData reads the
 * intent and the account. initData resolves the nickname from the roster table, then from the
 * local vCard provider, and when no row is found it queues a SaveSomeoneInfoTask. onCreate then
 * inflates the layout and shows the buttons for that scene. onClick sends each action to a method
 * that usually shows the shared waitDialog and queues a roster task on the service handler, with a
 * callback built around this activity. joinGroup and refuseJoinRoom do their work inline instead,
 * and panelState tracks the sliding nickname-edit panel.
 */
package com.dralatro.Q.babyplan.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.dralatro.Q.api.ApiConstants;
import com.dralatro.Q.babyplan.ActivityTracker;
import com.dralatro.Q.babyplan.MyApplication;
import com.dralatro.Q.babyplan.R;
import com.dralatro.Q.babyplan.db.UserAccount;
import com.dralatro.Q.babyplan.dialogs.ConfirmDialog2;
import com.dralatro.Q.babyplan.dialogs.Navigator;
import com.dralatro.Q.babyplan.dialogs.WarnDialog;
import com.dralatro.Q.babyplan.exception.BabyPlanException;
import com.dralatro.Q.babyplan.model.PlanRecord;
import com.dralatro.Q.babyplan.provider.ImDataUtils;
import com.dralatro.Q.babyplan.provider.VCardColumns;
import com.dralatro.Q.babyplan.roster.AgreeAddTask;
import com.dralatro.Q.babyplan.roster.DeleteEntryTask;
import com.dralatro.Q.babyplan.roster.JoinRoomTask;
import com.dralatro.Q.babyplan.roster.RefuseAddTask;
import com.dralatro.Q.babyplan.roster.SaveSomeoneInfoTask;
import com.dralatro.Q.babyplan.util.CommonUtils;
import com.dralatro.Q.babyplan.util.ToastUtils;
import com.dralatro.Q.babyplan.widget.MyButton;
import com.dralatro.Q.babyplan.widget.SlidReturnLayout;
import com.dralatro.Q.babyplan.widget.TitleRelativeLayout;

import java.util.ArrayList;
import java.util.List;

import org.jivesoftware.smackx.muc.MultiUserChat;
import org.jivesoftware.smackx.muc.RoomInfo;

/**
 * 好友信息，主要有个人信息
 */
public class FriendInfoScene extends BaseActivity implements View.OnClickListener {

	private static final String TAG = "lqn-" + FriendInfoScene.class.getSimpleName();
    /**
     * Set first in onCreate, before initData runs; supplies the XMPP connection and the service
     * handler that every queued task uses.
     */
    MyApplication app;
    /**
     * One progress dialog shared by all actions and created lazily; joinGroup and refuseJoinRoom
     * set it back to null after dismissing, so the next action builds a new one with its own text.
     */
    WarnDialog waitDialog;
    /**
     * Delete confirmation, built on the first delete tap and reused after that.
     */
    ConfirmDialog2 warnDialog;
    /**
     * Nickname-edit panel, slid in and out by showEditPanel and hideEditPanel.
     */
    private RelativeLayout modifyLayout;
    MyButton cancelButton, saveButton;
    EditText nickEdit;
    private Button deleteEditButton;
    TextView nickText;
    private MyButton modifyNickButton;
    private MyButton returnButton, menuButton;
    private TextView titleText;
    private ImageView babySign;
    /**
     * The four flags below start at -1 (unknown) in initData; userType, isRegard and isGroup are
     * filled from the vCard row, and 0 is the value that enables the baby and follow buttons.
     */
    private int userType;
    int isRegard;
    int isGroup;
    /**
     * Set to 1 only when the roster table has a nickname for jid; the _isRoster vCard column is
     * queried but never read into it.
     */
    int isRoster;
    /**
     * myJid is the account's scoped key and is compared with the slash-stripped jid to stop
     * actions aimed at oneself.
     */
    private String myJid, myUsername;
    /** 需要查看个人信息用户的JID */
    String jid = null;
    String nick;
    /**
     * Last committed nickname; saveNick compares the edit box against it and restores it when an
     * edit is rejected or fails.
     */
    String originalNick;
    /**
     * Path relative to ApiConstants.userBaseUrl, set only when the vCard row is found.
     */
    String avatarUrl;
    /**
     * Only set in scene 4, where it keeps the room jid from the intent while jid is rebuilt into a
     * user jid.
     */
    private String roomJid = null;
    /**
     * -1 when the extra is missing, which makes onCreate finish at once; values 1 to 6 select the
     * layout and the actions.
     */
    int sceneType;
    /** 会话id */
    private long conversationId = -1;
    /** 面板状态：0：正常，1：昵称编辑 */
    int panelState;
    @SuppressLint("HandlerLeak")
    Handler handler = new FriendInfoSceneHandler(this);

    private void initData() {
        // Reset the flags so a vCard miss leaves them at -1, and the -1 matches none of the 0 or 1
        // checks in the view code.
        userType = -1;
        isRegard = -1;
        isGroup = -1;
        isRoster = -1;
        UserAccount account = UserAccount.getInstance(this);
        myJid = account.getScopedKey();
        myUsername = account.getScopedKeyAlt();
        Intent intent = getIntent();
        // Extras read here: scene_type, conversationID (default -1), jid and XMPP_USERNAME, which
        // gives the first nickname.
        sceneType = intent.getIntExtra("scene_type", -1);
        conversationId = intent.getLongExtra("conversationID", -1L);
        jid = intent.getStringExtra("jid");
        nick = intent.getStringExtra("XMPP_USERNAME");
        // The intent jid names a room in this scene; it is kept in roomJid and jid becomes its
        // part before @ plus the getServerAtName suffix, so the vCard and roster lookups work on a
        // user jid.
        if (sceneType == 4) { // 进群的验证消息
            roomJid = jid;
            jid = CommonUtils.stripAfterAt(jid) + CommonUtils.getServerAtName(this);
        }
        // 从昵称表中加载
        String rosterNick = ImDataUtils.getRosterNickname(this,
                myJid, CommonUtils.stripAfterSlash(jid));
        // A roster nickname beats both the intent nickname and the vCard nickname, because
        // loadFriendInfo skips _nickName when isRoster is 1.
        if (!CommonUtils.isNullOrText(rosterNick)) {
            isRoster = 1;
            nick = rosterNick;
        }
        // Scenes 1, 2, 3, 5 and 6 all load the vCard; scene 4 does not, so its flags stay -1 and
        // avatarUrl stays null.
        if (sceneType == 2) { // 添加好友的信息验证
            loadFriendInfo();
        } else if (sceneType == 1
                || sceneType == 6) {
            loadFriendInfo();
        } else if (sceneType == 3) { // 群-的名片
            loadFriendInfo();
        } else if (sceneType == 5) {
            loadFriendInfo();
        }
        // Last fallback: with no nickname from the intent, roster or vCard, the stripAfterAt form
        // of jid is shown.
        if (CommonUtils.isNullOrText(nick)) {
            nick = CommonUtils.stripAfterAt(jid);
        }
        // Baseline for saveNick; any later edit is compared with this value.
        originalNick = nick;
    }

    /**
     * 加载好友信息
     */
    private void loadFriendInfo() {
        // Reads the cached vCard synchronously on the calling thread; when there is no row it
        // falls back to the asynchronous fetch.
        Cursor cursor = null;
        try {
            // "_jid like ?" with jid + "%" is a prefix match, so a stored jid that has extra text
            // after this.jid still matches; only the first row is used.
            cursor = getContentResolver().query(
                    VCardColumns.CONTENT_URI,
                    new String[]{
                            "_avatarUrl",
                            "_userType",
                            "_isRegard",
                            "_isGroup",
                            "_isRoster",
                            "_nickName"
                    },
                    "_jid like ? ",
                    new String[]{this.jid + "%"}, null);
            if (cursor != null && cursor.getCount() >= 1) {
                cursor.moveToFirst();
                // Column indexes follow the projection order: 0 avatar, 1 userType, 2 isRegard, 3
                // isGroup, 5 nickname; index 4 is skipped.
                avatarUrl = cursor.getString(0);
                userType = cursor.getInt(1);
                isRegard = cursor.getInt(2);
                isGroup = cursor.getInt(3);
                if (isRoster != 1) {
                    this.nick = cursor.getString(5);
                }
            } else {
                // An empty cursor and a query exception both end in fetchFriendInfo; the flags
                // keep their initData values while the task is queued.
                fetchFriendInfo();
            }
        } catch (Exception e) {
            this.fetchFriendInfo();
        } finally {
            // Closed in finally so every path, including the exception fallback, releases the
            // cursor.
            if (cursor != null) {
                cursor.close();
                cursor = null;
            }
        }
    }

    /**
     * Needs app to be set already, which is why onCreate assigns it before initData; both jids are
     * passed through stripAfterAt.
     */
    private void fetchFriendInfo() {
        SaveSomeoneInfoTask saveSomeoneInfoTask =
                new SaveSomeoneInfoTask(this, app,
                app.getService().getConnection(),
                CommonUtils.stripAfterAt(myJid),
                CommonUtils.stripAfterAt(jid),
                new FriendInfoLoadCallback(this));
        // Runs later on the service handler; FriendInfoLoadCallback gets the result with a
        // reference to this activity.
        app.getService().getServiceHandler().enqueue(saveSomeoneInfoTask);
    }

    /**
     * Rebuilds the nickname texts and the buttons from the current flags; onCreate calls it for
     * scene 5, and it is package-visible, not private.
     */
    final void updateDetailView() {
        // 显示好友的界面
        MyButton addButton = (MyButton) this.findViewById(R.id.add);
        this.nickEdit.setText(nick);
        this.nickText.setText(nick);
        // A roster contact gets talk, delete and rename; anyone else gets only the add button and
        // the detail title.
        if (isRoster == 1) { // 判断是好友
            this.titleText.setText(R.string.friend_info);
            modifyNickButton.setVisibility(View.VISIBLE);
            // 按钮：和他聊天
            MyButton talkButton = (MyButton) this.findViewById(R.id.talk);
            talkButton.setVisibility(View.VISIBLE);
            talkButton.setOnClickListener(this);
            talkButton.setStateBackground(R.drawable.login0, R.drawable.login1);
            // 按钮：删除好友
            MyButton deleteButton = (MyButton) this
                    .findViewById(R.id.delete);
            deleteButton.setVisibility(View.VISIBLE);
            deleteButton.setOnClickListener(this);
            deleteButton.setStateBackground(R.drawable.delete_friend0, R.drawable.delete_friend1);
            // The group and follow extras need userType 0 and a jid that is not the account's own;
            // this compares the unstripped jid with myJid.
            if (userType == 0 && !myJid.equals(jid)) {
                if (isGroup == 0) {
                    MyButton addGroupButton = (MyButton) this
                            .findViewById(R.id.addgroup);
                    // The join-group button is wired but set GONE, so it cannot be tapped from
                    // here.
                    addGroupButton.setVisibility(View.GONE);
                    addGroupButton.setOnClickListener(this);
                    addGroupButton.setStateBackground(R.drawable.login0, R.drawable.login1);
                }
                if (isRegard == 0) {
                    MyButton regardButton = (MyButton) this // 关注按钮
                            .findViewById(R.id.regard);
                    regardButton.setVisibility(View.VISIBLE);
                    regardButton.setOnClickListener(this);
                    regardButton.setStateBackground(R.drawable.login0, R.drawable.login1);
                }
            }
        } else {
            this.titleText.setText(R.string.detail_info);
            // 按钮不显示了
            modifyNickButton.setVisibility(View.INVISIBLE);
            addButton.setVisibility(View.VISIBLE);
            addButton.setOnClickListener(this);
            addButton.setStateBackground(R.drawable.login0, R.drawable.login1);
        }
        if (userType == 0) {
            babySign.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Refuses to delete oneself; otherwise shows the reusable confirmation, whose listener handles
     * the answer.
     */
    private void confirmDelete() {
        if (this.myJid.equals(CommonUtils.stripAfterSlash(this.jid))) {
            ToastUtils.showToast(this, "提示：不能删除自己", 1);
        } else {
            if (this.warnDialog == null) {
                this.warnDialog = new ConfirmDialog2(this,
                        R.layout.dialog_warn, R.style.mdialog,
                        this.getString(R.string.delete_friend_issure),
                        this.getString(R.string.delete_friend),
                        1,
                        new FriendInfoDialogDismissListener(this));
            }
            this.warnDialog.setCancelable(true);
            this.warnDialog.show();
        }
    }

    /**
     * Despite the name, this queues a DeleteEntryTask that removes this.jid from the roster; the
     * non-cancelable dialog blocks input until the task's callback runs.
     */
    final void sendRefreshRequest() {
        if (this.waitDialog == null) {
            this.waitDialog = new WarnDialog(this, R.layout.dialog_remind,
                    R.style.mdialog, R.string.please_wait,
                    -2);
        }
        this.waitDialog.setCancelable(false);
        this.waitDialog.show();
        DeleteEntryTask deleteEntryTask = new DeleteEntryTask(
                this,
                this.jid,
                0L,
                app.getService().getConnection(),
                new FriendInfoOperateCallback(this));
        app.getService().getServiceHandler().enqueue(deleteEntryTask);
    }

    /**
     * Accepts a pending friend request (scene 2) using the conversationId from the intent, so the
     * task can update that request record.
     */
    private void acceptFriendRequest() {
        if (this.myJid.equals(CommonUtils.stripAfterSlash(this.jid))) {
            ToastUtils.showToast(this, "提示：不能添加自己为好友",
                    1);
        } else {
            // The nickname comes from nickText, the label, not from nickEdit; an empty label stops
            // the request with a toast.
            this.nick = this.nickText.getText().toString();
            if (nick.length() < 1){
                ToastUtils.showToast(this, "提示：请输入好友昵称",
                        1);
            }
            else {
                // The label is disabled and the rename button text reset before the task is
                // queued, so it can't be edited during the request.
                this.nickText.setEnabled(false);
                this.modifyNickButton.setText(R.string.modify_nick);
                if (this.waitDialog == null) {
                    this.waitDialog = new WarnDialog(this,
                            R.layout.dialog_remind, R.style.mdialog,
                            R.string.please_wait, -2);
                }
                this.waitDialog.setCancelable(false);
                this.waitDialog.show();
                AgreeAddTask addTask = new AgreeAddTask(this,
                        conversationId, myJid, jid, nick,
                        app.getService().getConnection(),
                        new FriendInfoSecondOperateCallback(this));
                app.getService().getServiceHandler().enqueue(addTask);
            }
        }
    }

    /**
     * Same pattern as acceptFriendRequest but with no nickname; FriendInfoUpdateCallback receives
     * the RefuseAddTask result.
     */
    private void refuseFriendRequest() {
        if (this.myJid.equals(CommonUtils.stripAfterSlash(this.jid))) {
            ToastUtils.showToast(this, "提示：不能拒绝添加自己为好友",
                    1);
        } else {
            if (this.waitDialog == null) {
                this.waitDialog = new WarnDialog(this,
                        R.layout.dialog_remind, R.style.mdialog,
                        R.string.please_wait, -2);
            }
            this.waitDialog.setCancelable(false);
            this.waitDialog.show();
            RefuseAddTask refuseTask = new RefuseAddTask(this,
                    this.conversationId, this.myJid, this.jid,
                    app.getService().getConnection(),
                    new FriendInfoUpdateCallback(this));
            app.getService().getServiceHandler().enqueue(refuseTask);
        }
    }

    /**
     * Joins the contact's room directly on the calling thread, not through the service handler,
     * and saves the room locally once the join succeeds.
     */
    private void joinGroup() {
        if (!this.app.isNetworkAvailable()) { // 网络不可用
            Navigator.showToast(this,
                    this.getString(R.string.network_not_connected));
        } else {
            // An existing waitDialog is reused as it is, so it keeps the text it was built with,
            // not joining_room.
            if (this.waitDialog == null) {
                this.waitDialog = new WarnDialog(this,
                        R.layout.dialog_remind, R.style.mdialog,
                        R.string.joining_room, -2);
            }
            this.waitDialog.setCancelable(false);
            this.waitDialog.show();
            // This local roomJid hides the field; it is built from jid's part before @ plus the
            // getConferenceAtName suffix, not taken from the intent.
            final String roomJid = CommonUtils.stripAfterAt(this.jid) +
                    CommonUtils.getConferenceAtName(this);
            MultiUserChat multiUserChat = null;
            try {
                multiUserChat = ImDataUtils.joinRoom(this,
                        myJid, UserAccount.getInstance(this)
                                .getUsername(), roomJid, "",
                        app.getService().getConnection(), new int[1]);
                // The packet listener is registered with the service for the joined room, keyed by
                // roomJid.
                app.getService().registerPacketListener(roomJid, multiUserChat);
                List<PlanRecord> contactBeans = new ArrayList<PlanRecord>();
                // 连接群成功以后，自动加入数据库
                PlanRecord abean;
                // Record fields: detail is the room address, title the own jid, tip the room's
                // part before @, summary that part plus the server suffix.
                abean = new PlanRecord();
                abean.setDetail(multiUserChat.getRoom());
                abean.setTitle(myJid);
                abean.setTip(CommonUtils
                        .stripAfterAt(multiUserChat.getRoom()));
                abean.setSummary(CommonUtils
                        .stripAfterAt(multiUserChat.getRoom())
                        + CommonUtils.getServerAtName(this));

                // The room description is used as the avatar; if the room info lookup throws, the
                // join still counts and the avatar stays empty.
                String roomAvatar = "";
                try {
                    RoomInfo roomInfo = MultiUserChat
                            .getRoomInfo(app.getService().getConnection(), roomJid);
                    if (roomInfo != null) {
                        roomAvatar = roomInfo.getDescription();
                        abean.setImage(roomAvatar);
                    } else {
                        roomAvatar = "";
                    }
                } catch (Exception e) {
                    // 取不到群信息时不设置头像
                }
                contactBeans.add(abean);
                // The room is saved for the scoped account with the same address, server-suffixed
                // name, short name and avatar that were put on the record.
                ImDataUtils.saveRoomInfo(
                        this,
                        UserAccount.getInstance(this).getScopedKey(),
                        multiUserChat.getRoom(), CommonUtils
                                .stripAfterAt(multiUserChat.getRoom())
                                + CommonUtils.getServerAtName(this),
                        CommonUtils.stripAfterAt(multiUserChat
                                .getRoom()), roomAvatar, "");
                ToastUtils.showToast(this, "加入亲子群成功",
                        1);
                // The dialog is dismissed and set to null on both the success and the failure
                // path, so the next action creates a new one.
                this.waitDialog.dismiss();
                this.waitDialog = null;
            } catch (Exception e) {
                e.printStackTrace();
                ToastUtils.showToast(this,
                        "抱歉：加入亲子群失败", 1);
                this.waitDialog.dismiss();
                this.waitDialog = null;
            }
        }
    }

    /**
     * Accepts a room-join request (scene 4) through a queued JoinRoomTask; it passes the original
     * room jid kept in the roomJid field.
     */
    private void agreeJoinRoom() {
        if (this.myJid.equals(CommonUtils.stripAfterSlash(this.jid))) {
            ToastUtils.showToast(this, "提示：不能加入自己的亲子群",
                    1);
        } else {
            if (this.waitDialog == null) {
                this.waitDialog = new WarnDialog(this,
                        R.layout.dialog_remind, R.style.mdialog,
                        R.string.please_wait, -2);
            }
            this.waitDialog.setCancelable(false);
            this.waitDialog.show();
            JoinRoomTask joinRoomTask = new JoinRoomTask(this,
                    app, app.getService().getConnection(), this.roomJid,
                    this.conversationId,
                    new FriendInfoJoinRoomCallback(this));
            app.getService().getServiceHandler().enqueue(joinRoomTask);
        }
    }

    /**
     * Declines a room-join request by updating the stored request record directly, with no network
     * call.
     */
    private void refuseJoinRoom() {
        if (this.myJid.equals(CommonUtils.stripAfterSlash(this.jid))) {
            ToastUtils.showToast(this, "提示：不能拒绝加入自己的亲子群",
                    1);
        } else {
            if (this.waitDialog == null) {
                this.waitDialog = new WarnDialog(this,
                        R.layout.dialog_remind, R.style.mdialog,
                        R.string.please_wait, -2);
            }
            this.waitDialog.setCancelable(false);
            this.waitDialog.show();
            // The record is matched by conversationId, myJid and roomJid and stamped with the
            // current time; the boolean result chooses success or failure.
            boolean isSuccess = ImDataUtils.updateAddFriendRequest(
                    this, this.conversationId, this.myJid,
                    this.roomJid, System.currentTimeMillis(), 6, 0);
            if (isSuccess) {
                // On success a refresh broadcast goes out and the screen exits; the wait dialog is
                // dismissed afterwards, because finish does not tear the activity down at once.
                ImDataUtils
                        .sendBroadcastWithExtras(
                                this,
                                "com.dralatro.Q.babyplan.ACTION_REFRESH_ADDFRIEND",
                                null);
                ToastUtils.showToast(this,
                        R.string.refuse_join_room_suc, 1);
                this.exitScene();
            } else {
                ToastUtils.showToast(this,
                        R.string.refuse_join_room_fail, 1);
            }
            if (this.waitDialog != null) {
                this.waitDialog.dismiss();
                this.waitDialog = null;
            }
        }
    }

    /**
     * Sends a fixed follow-request text from the username to jid; only a send that does not throw
     * closes the screen.
     */
    private void sendFollowRequest() {
        try {
            app.getService().sendRequest(this.myUsername, this.jid,
                    "亲爱的宝宝，我申请要关注你");
            // 提示发送成功！
            ToastUtils.showToast(this, "提示：发送申请关注宝宝信息成功！",
                    1);
            this.exitScene();
        } catch (Exception e) {
            ToastUtils.showToast(this, "警告：发送申请关注宝宝信息失败！",
                    1);
            e.printStackTrace();
        }
    }

    /**
     * The request is sent on a new plain thread through FriendAddRunnable, not through the service
     * handler queue.
     */
    private void addFriend() {
        if (this.myJid.equals(CommonUtils
                .stripAfterSlash(this.jid))) {
            ToastUtils.showToast(this, "提示：不能添加自己为好友",
                    1);
        } else {
            new Thread(new FriendAddRunnable(this)).start();
        }
    }

    /**
     * Commits the edited nickname; nothing happens when the text equals originalNick, and empty
     * input is refused and reverted.
     */
    final void saveNick() {
        String newNick = this.nickEdit.getText().toString();
        if (!newNick.equals(originalNick)) {
            if (CommonUtils.isNullOrText(newNick)) {
                // 提示：好友昵称不能为空，请重新输入
                ToastUtils.showToast(this, "提示：好友昵称不能为空，请重新输入",
                        1);
                nickEdit.setText(originalNick);
            } else {
                try {
                    // The packet goes first; if it throws BabyPlanException, the database, cache
                    // and broadcasts are skipped and the edit box is restored, so local state
                    // changes only after a successful send.
                    app.getService().sendPacket(this.jid, newNick);
                    ImDataUtils.updateNickname(this, myJid, jid, newNick);
                    // 更新缓存表
                    this.app.cacheNickname(this.jid, newNick);
                    // 通知刷新会话列表
                    ImDataUtils.sendBroadcastWithExtras(
                            this,
                            "com.dralatro.Q.babyplan.ACTION_REFRESH_CONVERSATION", null);
                    // Example: originalNick "Tom" edited to "Tommy" sets the label and
                    // originalNick to "Tommy", so saving "Tommy" again does nothing.
                    nickText.setText(newNick);
                    originalNick = newNick;
                    // 发送广播通知消息页面该会话的昵称发生改变
                    ImDataUtils
                            .sendBroadcastWithExtras(
                                    this,
                                    "com.dralatro.Q.babyplan.MODIFY_NICK_CHAT",
                                    null);
                } catch (BabyPlanException e) {
                    e.printStackTrace();
                    // 提示：修改好友昵称失败
                    ToastUtils.showToast(this, "提示：修改好友昵称失败",
                            1);
                    nickEdit.setText(originalNick);
                }
            }
        }
    }

    /**
     * Makes the panel visible and plays push_up_in; EditShowAnimationListener is attached after
     * start and reacts to that animation.
     */
    private void showEditPanel() {
        final Animation modifyAnim = AnimationUtils.loadAnimation(
                this, R.anim.push_up_in);
        this.modifyLayout.setAnimation(modifyAnim);
        modifyLayout.setVisibility(View.VISIBLE);
        modifyAnim.start();
        modifyAnim.setAnimationListener(new EditShowAnimationListener(this));
    }

    final void hideEditPanel() {
        // State 2 makes onBackPressed ignore presses while the panel slides out; the soft keyboard
        // is closed first.
        this.panelState = 2;
        Navigator.hideSoftInput(this);
        final Animation animation = AnimationUtils.loadAnimation(
                this, R.anim.push_down_out);
        this.modifyLayout.setAnimation(animation);
        this.modifyLayout.setVisibility(View.INVISIBLE);
        animation.start();
        animation.setAnimationListener(new EditHideAnimationListener(this));
    }

    /**
     * Finishes and, only for scene 1, opens RosterActivity; the slide transition is applied after
     * both calls so it covers the change.
     */
    final void exitScene() {
        Navigator.hideSoftInput(this);
        this.finish();
        if (sceneType == 1) {
            this.startActivity(new Intent(FriendInfoScene.this,
                    RosterActivity.class));
        }
        this.overridePendingTransition(R.anim.push_right_in,
                R.anim.push_right_out);
    }

    @Override
    public void onBackPressed() {
        // Back closes the edit panel in state 1, exits in state 0, and does nothing in state 2.
        if (this.panelState == 1) {
            this.hideEditPanel();
        } else if (this.panelState == 0) {
            this.exitScene();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Every touch that reaches the activity is consumed, since this always returns true.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                break;
        }
        return true;
    }

    @Override
    public void onClick(View view) {
        // Returns early when BaseActivity's isClickAllowed refuses the click.
        if (!isClickAllowed()) return;
        switch (view.getId()) {
            case R.id.returnBtn:
                this.exitScene();
                break;
            case R.id.modify_nick:
                // The panel opens only from state 0, so repeated taps during the animation start
                // nothing.
                if (this.panelState == 0) {
                    this.panelState = 2;
                    showEditPanel();
                }
                break;
            case R.id.add:
                this.addFriend();
                break;
            case R.id.talk:
                if (myJid.equals(CommonUtils.stripAfterSlash(this.jid))) {
                    ToastUtils.showToast(this, "提示：不能跟自己聊天",
                            1);
                } else {
                    // Before opening the chat, scene 1 finishes itself, scene 3 also closes
                    // RoomDetailScene, and scene 6 also closes SearchAndAddFriends and
                    // RosterActivity; other scenes keep this screen on the back stack.
                    if (sceneType == 1) {
                        this.finish();
                    } else if (sceneType == 3) {
                        ActivityTracker.getInstance().finishActivity(RoomDetailScene.class);
                        this.finish();
                    } else if (sceneType == 6) {
                        ActivityTracker.getInstance().finishActivity(
                                SearchAndAddFriends.class);
                        ActivityTracker.getInstance().finishActivity(RosterActivity.class);
                        this.finish();
                    }
                    Navigator.openChatting(this, this.jid, this.nick, -1L, "");
                }
                break;
            case R.id.agree: // 同意添加某人(好友)/同意加入某群(亲子群)的申请
                // Agree and refuse are routed only in scene 2 (friend request) and scene 4 (room
                // request); in other scenes they do nothing.
                if (sceneType == 2) {
                    this.acceptFriendRequest();
                } else if (sceneType == 4) {
                    this.agreeJoinRoom();
                }
                break;
            case R.id.refuse: // 拒绝添加某人(好友)/拒绝加入某群(亲子群)的申请
                if (sceneType == 2) {
                    this.refuseFriendRequest();
                } else if (sceneType == 4) {
                    this.refuseJoinRoom();
                }
                break;
            case R.id.addgroup: // 加入亲子群
                this.joinGroup();
                break;
            case R.id.regard: // 申请关注宝宝信息
                sendFollowRequest();
                break;
            case R.id.delete: // 删除好友
                this.confirmDelete();
                break;
            // Clears only the edit box; originalNick is unchanged until saveNick runs.
            case R.id.delete_edit: // 清空按钮
                this.nickEdit.setText("");
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.w(TAG, "--------------------------onCreate");
        // app must be set before initData, because fetchFriendInfo reads it.
        this.app = (MyApplication) getApplication();
        this.app.getService();
        this.initData();
        // A missing scene_type or an empty jid skips the whole layout and finishes at once.
        if (this.sceneType != -1 && !CommonUtils.isNullOrText(this.jid)) {
            this.setContentView(R.layout.friend_info);
            TitleRelativeLayout titleBar = (TitleRelativeLayout) this.findViewById(R.id.title_bar_id);
            this.returnButton = (MyButton) titleBar
                    .findViewById(R.id.returnBtn);
            this.returnButton.setOnClickListener(this);
            this.returnButton.setStateBackground(R.drawable.back0, R.drawable.back1);
            this.titleText = (TextView) titleBar
                    .findViewById(R.id.title_text);
            // 右上角的按钮不显示了
            this.menuButton = (MyButton) titleBar
                    .findViewById(R.id.menuBtn);
            this.menuButton.setOnClickListener(this);
            this.menuButton.setStateBackground(R.drawable.menu0, R.drawable.menu1);
            // The menu button is wired but hidden, so it cannot be tapped.
            this.menuButton.setVisibility(View.INVISIBLE);
            // 编辑昵称面板
            this.modifyLayout = (RelativeLayout) this
                    .findViewById(R.id.modify_layout);
            this.cancelButton = (MyButton) modifyLayout
                    .findViewById(R.id.returnBtn);
            this.saveButton = (MyButton) modifyLayout
                    .findViewById(R.id.menuBtn);
            ((TextView) modifyLayout.findViewById(R.id.title_text))
                    .setText("昵称");
            // Cancel and save in the edit panel start disabled; NameLengthWatcher is attached to
            // the edit box later in this method.
            this.cancelButton.setEnabled(false);
            this.saveButton.setEnabled(false);
            this.cancelButton.setStateBackground(R.drawable.cancel0, R.drawable.cancel1);
            this.saveButton.setBackgroundResource(R.drawable.save_sel);
            this.cancelButton.setOnClickListener(new FriendInfoCloseClickListener(this));
            this.saveButton.setOnClickListener(new FriendInfoSaveClickListener(this));
            this.deleteEditButton = (Button) this
                    .findViewById(R.id.delete_edit);
            this.deleteEditButton.setOnClickListener(this);
            this.nickEdit = (EditText) this.findViewById(R.id.nick_edit);
            ((TextView) this.findViewById(R.id.account))
                    .setText(CommonUtils.stripAfterAt(this.jid));
            this.babySign = (ImageView) this.findViewById(R.id.baby_sign);
            this.nickText = (TextView) this.findViewById(R.id.nick);
            this.nickText.setText(nick);
            this.nickEdit.setText(nick);
            this.modifyNickButton = (MyButton) this
                    .findViewById(R.id.modify_nick);
            this.modifyNickButton.setOnClickListener(this);
            ((SlidReturnLayout) findViewById(R.id.slidreturn_layout))
                    .setSlidReturn(new FriendInfoHideCallback(this));

            // Scene 4 shows a fixed room avatar; every other scene loads userBaseUrl + avatarUrl
            // with the application's head options.
            ImageView thumb = (ImageView) this.findViewById(R.id.thumb);
            if (this.sceneType == 4) { // 群的头像
                thumb.setImageResource(R.drawable.troop_default_head_3);
            } else {
                String url = ApiConstants.userBaseUrl + this.avatarUrl;
                ImageLoader.getInstance().displayImage(url, thumb,
                        app.headOptions);
            }
            // 昵称编辑框内容长度监听
            nickEdit.addTextChangedListener(new NameLengthWatcher(this));
            // Scene 2 (incoming friend request) shows agree and refuse and allows renaming before
            // accepting.
            if (sceneType == 2) { // 添加好友的信息验证
                this.titleText.setText(R.string.friend_add_request);
                MyButton agreeButton = (MyButton) this
                        .findViewById(R.id.agree);
                agreeButton.setVisibility(View.VISIBLE);
                agreeButton.setOnClickListener(this);
                agreeButton.setStateBackground(R.drawable.login0,
                        R.drawable.login1);
                // 按钮：拒绝添加某人(好友)
                MyButton refuseButton = (MyButton) this
                        .findViewById(R.id.refuse);
                refuseButton.setVisibility(View.VISIBLE);
                refuseButton.setOnClickListener(this);
                refuseButton.setStateBackground(R.drawable.login0,
                        R.drawable.login1);
                this.modifyNickButton.setVisibility(View.VISIBLE);
                if (userType == 0) {
                    this.babySign.setVisibility(View.VISIBLE);
                }
            } else if (sceneType == 1) {
                this.titleText.setText(R.string.friend_info);
                MyButton talkButton = (MyButton) this
                        .findViewById(R.id.talk);
                talkButton.setVisibility(View.VISIBLE);
                talkButton.setOnClickListener(this);
                talkButton.setStateBackground(R.drawable.login0,
                        R.drawable.login1);
                // 按钮：删除好友
                MyButton deleteButton = (MyButton) this
                        .findViewById(R.id.delete);
                deleteButton.setVisibility(View.VISIBLE);
                deleteButton.setOnClickListener(this);
                deleteButton.setStateBackground(R.drawable.delete_friend0,
                        R.drawable.delete_friend1);
                this.modifyNickButton.setVisibility(View.VISIBLE);
                // In scene 1 the baby badge also requires a jid other than the account's own,
                // unlike scene 2, which checks only userType.
                if (userType == 0/* 是宝宝 */
                        && !myJid.equals(this.jid)/* 非自己 */) {
                    this.babySign.setVisibility(View.VISIBLE);
                    if (isGroup == 0) {// 非群成员
                        MyButton addGroupButton = (MyButton) this
                                .findViewById(R.id.addgroup);
                        addGroupButton.setVisibility(View.GONE);
                        addGroupButton.setOnClickListener(this);
                        addGroupButton.setStateBackground(R.drawable.login0,
                                R.drawable.login1);
                    }
                    if (isRegard == 0) {
                        MyButton regardButton = (MyButton) this // 关注按钮
                                .findViewById(R.id.regard);
                        regardButton.setVisibility(View.VISIBLE);
                        regardButton.setOnClickListener(this);
                        regardButton.setStateBackground(R.drawable.login0,
                                R.drawable.login1);
                    }
                }
            } else if (sceneType == 3) { // 群-的名片
                this.titleText.setText(R.string.detail_info);
                // In scene 3, viewing one's own card shows no action buttons, only the detail
                // title.
                if (!myJid.equals(this.jid)) {
                    MyButton talkButton = (MyButton) this
                            .findViewById(R.id.talk);
                    if (isRoster == 1) { // 判断是好友
                        this.titleText.setText(R.string.friend_info);
                        // 按钮：和他聊天
                        talkButton = (MyButton) this.findViewById(R.id.talk);
                        talkButton.setVisibility(View.VISIBLE);
                        talkButton.setOnClickListener(this);
                        talkButton.setStateBackground(R.drawable.login0,
                                R.drawable.login1);
                        // 按钮：删除好友
                        MyButton deleteButton = (MyButton) this
                                .findViewById(R.id.delete);
                        deleteButton.setVisibility(View.VISIBLE);
                        deleteButton.setOnClickListener(this);
                        deleteButton.setStateBackground(R.drawable.delete_friend0,
                                R.drawable.delete_friend1);
                        this.modifyNickButton.setVisibility(View.VISIBLE);
                    } else {
                        MyButton addButton = (MyButton) this
                                .findViewById(R.id.add);
                        addButton.setVisibility(View.VISIBLE);
                        addButton.setOnClickListener(this);
                        addButton.setStateBackground(R.drawable.login0,
                                R.drawable.login1);
                    }
                    if (userType == 0/* 是宝宝 */) {
                        this.babySign.setVisibility(View.VISIBLE);
                        // The follow button in a group card also requires the person to be a
                        // roster contact.
                        if (isRegard == 0 && isRoster == 1) {
                            MyButton regardButton = (MyButton) this // 关注按钮
                                    .findViewById(R.id.regard);
                            regardButton.setVisibility(View.VISIBLE);
                            regardButton.setOnClickListener(this);
                            regardButton.setStateBackground(R.drawable.login0,
                                    R.drawable.login1);
                        }
                    }
                }
            } else if (this.sceneType == 4) { // 进群的验证消息
                this.titleText.setText(R.string.join_room_title);
                MyButton agreeButton = (MyButton) this
                        .findViewById(R.id.agree);
                agreeButton.setVisibility(View.VISIBLE);
                agreeButton.setOnClickListener(this);
                agreeButton.setStateBackground(R.drawable.login0,
                        R.drawable.login1);
                // 按钮：拒绝加入某群(亲子群)
                MyButton talkButton = (MyButton) this
                        .findViewById(R.id.refuse);
                talkButton.setVisibility(View.VISIBLE);
                talkButton.setOnClickListener(this);
                talkButton.setStateBackground(R.drawable.login0,
                        R.drawable.login1);
                ((TextView) this.findViewById(R.id.info_account))
                        .setText(getString(R.string.room_title) + "：");
                ((TextView) this.findViewById(R.id.info_nick))
                        .setText(getString(R.string.room_owner) + "：");
                String createBabyName = app.getVcardName(this, jid);
                if (CommonUtils.isNullOrText(createBabyName)) {
                    createBabyName = CommonUtils.stripAfterAt(jid);
                }
                String roomTitle = createBabyName + getString(R.string.dear_room);
                ((TextView) this.findViewById(R.id.account))
                        .setText(roomTitle);
                ((TextView) this.findViewById(R.id.nick))
                        .setText(CommonUtils.stripAfterAt(jid));
            } else if (this.sceneType == 5) {
                // Scene 5 takes its buttons entirely from updateDetailView and the flags loaded in
                // initData.
                this.updateDetailView();
            } else if (this.sceneType == 6) {
                // Scene 6 (reached from search) offers only the talk button.
                this.titleText.setText(R.string.friend_info);
                MyButton talkButton = (MyButton) this
                        .findViewById(R.id.talk);
                talkButton.setVisibility(View.VISIBLE);
                talkButton.setOnClickListener(this);
                talkButton.setStateBackground(R.drawable.login0,
                        R.drawable.login1);
                this.nickText.setVisibility(View.VISIBLE);
            }
        } else {
            this.finish();
        }
    }

    /**
     * The lifecycle overrides only call super and log to TAG.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        Log.w(TAG, "-----------------------onDestroy");
    }

    @Override
    protected void onPause() {
        super.onPause();
        Log.w(TAG, "------------------onPause");
    }

    @Override
    protected void onResume() {
        super.onResume();
        Log.w(TAG, "-----------------------onResume");
    }
}
