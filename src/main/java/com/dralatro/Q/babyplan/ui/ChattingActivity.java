/*
 * Runs one chat screen, either one-to-one or a group room; the chat is a group room when the bare
 * jid contains "@conference.". Outgoing text is written to the local message and conversation
 * tables, then handed to the app service as a Message2 string. Outgoing images and audio are
 * stored the same way from a local file, then uploaded through BabyApi with a callback that gets
 * the stored row URIs. Message lists are reloaded by enqueuing LoadMessagesTask on the service
 * handler, and many result codes reach handler5 and its posted tasks. Voice recording is driven
 * from onTouchEvent through photoPathState, the record start time and the delayed tasks on
 * handler5.
 */
package com.dralatro.Q.babyplan.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.ContentObserver;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.dralatro.Q.api.BabyApi;
import com.dralatro.Q.babyplan.MyApplication;
import com.dralatro.Q.babyplan.R;
import com.dralatro.Q.babyplan.adapter.ChatListAdapter;
import com.dralatro.Q.babyplan.db.UserAccount;
import com.dralatro.Q.babyplan.dialogs.AudioPlayer;
import com.dralatro.Q.babyplan.dialogs.ConfirmDialog2;
import com.dralatro.Q.babyplan.dialogs.Navigator;
import com.dralatro.Q.babyplan.model.Message2;
import com.dralatro.Q.babyplan.model.MessageType;
import com.dralatro.Q.babyplan.provider.BabyPlanTab;
import com.dralatro.Q.babyplan.provider.ImDataUtils;
import com.dralatro.Q.babyplan.provider.MsgColumns;
import com.dralatro.Q.babyplan.service.StatusListener;
import com.dralatro.Q.babyplan.util.AudioRecorder;
import com.dralatro.Q.babyplan.util.BitmapUtils;
import com.dralatro.Q.babyplan.util.CommonUtils;
import com.dralatro.Q.babyplan.util.FileUtils;
import com.dralatro.Q.babyplan.util.ToastUtils;
import com.dralatro.Q.babyplan.widget.MyButton;
import com.dralatro.Q.babyplan.widget.SlidReturnLayout;
import com.dralatro.pulltorefresh.OnRefreshListener;
import com.dralatro.pulltorefresh.PullToRefreshListView;

import java.io.File;
import java.util.Map;

import org.json.JSONObject;
import org.jivesoftware.smackx.filetransfer.FileTransfer;

/**
 * Shared by the helper classes built with this activity: they receive it in their constructors and
 * read its package-private fields and methods.
 */
public class ChattingActivity extends BaseActivity implements View.OnClickListener, View.OnTouchListener,
        StatusListener, OnRefreshListener {

    static final String LOG_TAG = "lqn-" + ChattingActivity.class.getSimpleName();
    public static final String EXTRA_USERNAME = ChattingActivity.class.getName() + ".username";

    /**
     * Scoped key of the signed-in account; it is recorded as the sender and owner of every message
     * written here.
     */
    String myUsername;
    private String nickName;

    /**
     * Room id from the intent; only set for group chats, and an empty value makes joinConference
     * post ChatInfoLoader.
     */
    String roomId;
    WindowManager.LayoutParams windowParams;

    private InputMethodManager inputMethodManager;

    PullToRefreshListView messageList;
    ListView listView;
    ChatListAdapter chatAdapter;
    private ContentObserver chatObserver;
    AudioRecorder voiceRecorder;
    AudioPlayer audioPlayer;
    Cursor cursor;

    private ChatBroadcastReceiver chatReceiver;
    MyApplication app;

    private MyButton returnButton;
    private TextView titleText;
    private MyButton menuButton;
    private MyButton rosterButton;
    LinearLayout popupLayout;
    ImageView recordAnim;
    TextView recordTip;
    private MyButton sendRecordButton;
    private MyButton sendImageButton;
    private MyButton sendPhotoButton;
    private EditText inputEdit;
    MyButton sendMsgButton;
    private ImageView noDataView;

    ConfirmDialog2 dialog;

    /**
     * Set from the jid in readIntentExtras and onNewIntent; it controls whether the roster button
     * shows and whether onResume replaces the title.
     */
    boolean isGroupChat = false;
    /**
     * Bare jid of the peer or room, with anything from the first slash removed; it is compared by
     * refreshConversation and updateChatStatus to filter events.
     */
    String jid = null;
    /**
     * Conversation id from the intent, -1 when the extra is absent.
     */
    private long conversationId = -1;
    /**
     * Passed as the load id when onMessageSynced and updateChatStatus reload messages.
     */
    int loadId = 0;

    /**
     * onTouchEvent does its recording work only while this is true, and sets it back to false at
     * the start of that work.
     */
    boolean recording = false;
    boolean recordShort = false;
    /** 1未录音，2正在录音 */
    int photoPathState = 1;
    /**
     * Name of the current voice file, "SRP" plus the start time in milliseconds plus ".amr",
     * relative to the message directory.
     */
    private String recordFileName = "default";
    private long recordStartTime = 0;
    private long recordEndTime = 0;
    /**
     * Length of the last recording in milliseconds; it is saved as "recordTime" across recreation
     * and passed as the audio duration when sending.
     */
    long recordDuration = 0;
    /**
     * Camera target path, chosen before the camera opens and read again in onActivityResult
     * request 1.
     */
    private String photoPath = "";

    /**
     * Set by exitChat so onDestroy does not send the refresh-conversation broadcast a second time.
     */
    private boolean refreshOnExit = false;

    public ImageLoader imageLoader = ImageLoader.getInstance();

    public com.nostra13.universalimageloader.core.listener.ImageLoadingListener imageLoadListener = new ImageFadeInListener();
    /**
     * Main-thread handler that receives the numeric result codes and runs the posted recording and
     * loading tasks.
     */
    @SuppressLint("HandlerLeak")
    Handler handler5 = new ChattingHandler(this);

    /**
     * Holds a RefreshMessagesTask; stopRecording removes it from handler5 together with
     * recordTickTask.
     */
    private Runnable hideRecordTipTask = new RefreshMessagesTask(this);

    /**
     * Holds a ScrollToBottomTask; startRecording posts it 300 ms after recording begins.
     */
    Runnable recordTickTask = new ScrollToBottomTask(this);

    /**
     * For PLANTEXT the message and conversation rows are created here, and the passed URIs are
     * replaced. For IMAGE and AUDIO the caller must pass URIs of rows that already exist, because
     * their ids are put into the outgoing message. Any other type sends nothing but still clears
     * the input.
     */
    final void sendMessage(MessageType msgType, String content, Uri messageUri, Uri conUri, long duration,
            long fileSize, int[] imageSize) {
        long currentTime = System.currentTimeMillis();
        Message2 imMsg = new Message2();
        imMsg.putExtra("sender", myUsername);
        String filePath = "";
        try {
            if (MessageType.PLANTEXT.equals(msgType)) {
                imMsg.setText(MessageType.PLANTEXT, content);
                // 记录聊天消息
                messageUri = ImDataUtils.insertMessageWithFile(this, myUsername,
                        myUsername, jid, imMsg,
                        currentTime, currentTime, 1, msgType.toString(), null,
                        null);
                // 记录在会话表
                conUri = ImDataUtils.upsertConversation(this, myUsername, jid,
                        BabyPlanTab.CHAT_RECORD, content, currentTime, currentTime, 1);
                // Reloads the list right away so the new row shows before the network send
                // happens.
                updateChatStatus(jid, 2038);
                // The local row ids travel inside the message under "msgId" and "conId".
                imMsg.putExtra("msgId", String.valueOf(ContentUris.parseId(messageUri)));
                imMsg.putExtra("conId", String.valueOf(ContentUris.parseId(conUri)));
                app.getService().sendMessage(jid, imMsg.toString());
            } else if (MessageType.IMAGE.equals(msgType) || MessageType.AUDIO.equals(msgType)) {
                // 从JSON中取出文件路径
                filePath = new JSONObject(content).optJSONObject("info").optJSONObject(msgType.toString())
                        .optString("fullpath");
                // content must be JSON whose info object holds, under the key msgType.toString(),
                // a "fullpath" string. Any missing level makes optJSONObject return null, and the
                // next call then throws into the catch below.
                if (MessageType.AUDIO.equals(msgType)) {
                    imMsg.setAudio(filePath, null, (int) duration, fileSize);
                } else {
                    imMsg.setImage(filePath, null, imageSize, fileSize);
                }
                // Unlike the text branch, nothing is stored here; the ids come from the URIs the
                // caller passed in.
                imMsg.putExtra("msgId", String.valueOf(ContentUris.parseId(messageUri)));
                imMsg.putExtra("conId", String.valueOf(ContentUris.parseId(conUri)));
                app.getService().sendMessage(jid, imMsg.toString());
            }
        } catch (Exception e) {
            // A failure anywhere in the try, including in the service send, lands here.
            Log.e(LOG_TAG, "------------send xmpp msg fail type = " + msgType.toString());
            e.printStackTrace();
            ToastUtils.showToast(ChattingActivity.this, "提示：发送信息失败 ", Toast.LENGTH_LONG);
            if (MessageType.PLANTEXT.equals(msgType)) {
                // Marks both stored rows with status value 3 and a 0 time. The media branch also
                // records FileTransfer.Status.error and the file path.
                ImDataUtils.updateMessageAndConversation(this, messageUri, conUri, 0L, 3, null, "", "");
                refreshConversation(jid);
            } else if (MessageType.IMAGE.equals(msgType) || MessageType.AUDIO.equals(msgType)) {
                ImDataUtils.updateMessageAndConversation(this, messageUri, conUri, 0L, 3, FileTransfer.Status.error,
                        filePath, "");
                refreshConversation(jid);
            }
        }
        // Runs after success and after failure, for every message type, so the text box is emptied
        // and the send button disabled even after a media send.
        inputEdit.setText("");
        sendMsgButton.setEnabled(false);
    }

    private void startSyncThread() {
        Thread syncThread = new Thread(new CheckChatMembershipTask(this));
        syncThread.start();
    }

    /**
     * Must run before initViews, which reads isGroupChat and nickName.
     */
    private void readIntentExtras() {
        Intent intent = getIntent();
        conversationId = intent.getLongExtra("conversationID", -1);
        jid = intent.getStringExtra("jid");
        // The jid is stripped of everything from the slash onward twice. For example "a@b/res"
        // becomes "a@b", and the second call leaves that unchanged.
        jid = CommonUtils.stripAfterSlash(jid);
        myUsername = UserAccount.getInstance(this).getScopedKey();
        jid = CommonUtils.stripAfterSlash(jid);
        // The "@conference." test is the only thing that tells a room apart from a person. A
        // room's title is the XMPP_USERNAME extra followed by the dear_room string.
        if (jid.contains("@conference.")) {
            isGroupChat = true;
            nickName = intent.getStringExtra("XMPP_USERNAME") + getString(R.string.dear_room);
            roomId = intent.getStringExtra("roomID");
            joinConference();
        } else {
            nickName = intent.getStringExtra("XMPP_USERNAME");
            // For a one-to-one chat with no name given, the title falls back to the jid's part
            // before '@'.
            if (CommonUtils.isNullOrText(nickName))
                nickName = CommonUtils.stripAfterAt(jid);
        }

    }

    /**
     * Needs titleText already found, as onCreate does, or setText throws; it is also called again
     * from onNewIntent.
     */
    private void initViews() {

        // Wrap-content layout params make the title take only the width of its text.
        titleText.setText(nickName);
        titleText.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        rosterButton = (MyButton) findViewById(R.id.rosterBtn);
        rosterButton.setOnClickListener(this);
        rosterButton.setStateBackground(R.drawable.chat_detail0, R.drawable.chat_detail1);
        // The room-detail button is kept INVISIBLE rather than GONE for one-to-one chats, so it
        // still takes up its layout space.
        if (isGroupChat)
            rosterButton.setVisibility(View.VISIBLE);
        else
            rosterButton.setVisibility(View.INVISIBLE);

        inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        windowParams = getWindow().getAttributes();

        findViewById(R.id.send_image).setOnClickListener(this);
        findViewById(R.id.send_photo).setOnClickListener(this);
        inputEdit = (EditText) findViewById(R.id.edit);
        sendMsgButton = (MyButton) findViewById(R.id.send_msg);
        sendMsgButton.setOnClickListener(this);
        // The text input and its send button start GONE; only the image, photo and record controls
        // are shown at first.
        inputEdit.setVisibility(View.GONE);
        sendMsgButton.setVisibility(View.GONE);

        sendImageButton = (MyButton) findViewById(R.id.send_image);
        sendImageButton.setStateBackground(R.drawable.send_image0, R.drawable.send_image1);

        sendPhotoButton = (MyButton) findViewById(R.id.send_photo);
        sendPhotoButton.setStateBackground(R.drawable.send_photo0, R.drawable.send_photo1);

        sendRecordButton = (MyButton) findViewById(R.id.send_record);
        // Press-and-hold recording goes through ChattingTouchListener on the record button.
        sendRecordButton.setOnTouchListener(new ChattingTouchListener(this));

        messageList = (PullToRefreshListView) findViewById(R.id.msg_listView);

        listView = (ListView) messageList.getRefreshableView();
        // Only pull-down refresh (onRefresh) is enabled; the footer pull is turned off.
        messageList.setPullToRefreshFooterEnabled(false);

        messageList.setDisableScrollingWhileRefreshing(true);

        messageList.setOnRefreshListener(this);
        noDataView = (ImageView) findViewById(R.id.nodata_id);
        noDataView.setVisibility(View.INVISIBLE);

        inputEdit.setOnKeyListener(new ChattingKeyListener(this));

        inputEdit.addTextChangedListener(new InputTextWatcher(this));
    }

    /**
     * Posts ChatInfoLoader only when roomId is null or empty; with a roomId already known it does
     * nothing.
     */
    private void joinConference() {
        if (CommonUtils.isNullOrText(roomId))
            handler5.post(new ChatInfoLoader(this));
    }

    /**
     * Tells other screens to refresh their conversation list, then closes with a slide-right
     * animation.
     */
    void exitChat() {
        refreshOnExit = true;
        ImDataUtils.sendBroadcastWithExtras(this, "com.dralatro.Q.babyplan.ACTION_REFRESH_CONVERSATION",
                (Map<String, String>) null);
        ChattingActivity.this.finish();
        overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);

    }

    /**
     * Removes both pending recording tasks first so they cannot run after the recorder stops.
     * Exceptions from the recorder are printed and ignored.
     */
    void stopRecording() {
        handler5.removeCallbacks(hideRecordTipTask);
        handler5.removeCallbacks(recordTickTask);
        try {
            if (voiceRecorder != null)
                voiceRecorder.stop();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Releases the player only if it currently holds a media player. It then sets the adapter's
     * playing id to -1L and redraws, and ignores any exception.
     */
    void stopAudioPlayback() {
        try {
            if (audioPlayer != null && audioPlayer.getPlayer() != null) {
                audioPlayer.release();
                if (chatAdapter != null) {
                    chatAdapter.setPlayingMsgId(-1L);
                    chatAdapter.notifyDataSetChanged();
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * Reloads with the current loadId and result code 2036.
     */
    @Override
    public void onMessageSynced() {
        loadMessages(loadId, 2036);
    }

    /**
     * 读取聊天记录
     */
    protected void loadMessages(int loadId, int what) {
        // Without a running service nothing is loaded; the call is only logged.
        if (app.getService() == null) {
            Log.e(LOG_TAG, "---------mXxService = " + app.getService());
        } else {
            // The load runs on the service's handler queue; LoadMessagesTask gets this activity,
            // the result code and the load id.
            app.getService().getServiceHandler().enqueue(new LoadMessagesTask(this, what, loadId));
        }
    }

    @Override
    public void onResult(int code, String result) {
    }

    /**
     * Uploads the file with msgType's string as the upload type. ChatFileUploadCallback gets the
     * stored URIs, duration, image size and jid to finish the send when the upload ends. The
     * myUsername parameter is not forwarded.
     */
    public void sendMediaMessage(Context context, final String filePath, final String uploadType,
            final Uri messageUri, final Uri conUri, final String myUsername, final String jid,
            final MessageType msgType, final long recordDuration, final int[] imageSize) {

        BabyApi.getInstance(context).uploadFile(filePath, uploadType, new ChatFileUploadCallback(this, msgType, filePath, messageUri, conUri, recordDuration, imageSize, jid, context));
    }

    /**
     * Sends code 2041 to handler5 only for the chat currently open; events for other jids are
     * ignored.
     */
    public void refreshConversation(String jid) {
        if (jid.equals(this.jid))
            handler5.sendEmptyMessage(2041);
    }

    /**
     * Reloads only when username equals the open chat's jid.
     */
    public void updateChatStatus(String username, int what) {
        if (username.equals(this.jid))
            loadMessages(loadId, what);
    }

    /**
     * Request 0 comes from Navigator.pickImage and request 1 from the camera started in onClick;
     * any result other than RESULT_OK is only logged.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 0:
                    Log.w(LOG_TAG, "----1----photo");
                    if (null != data) {
                        try {
                            String fromPath = FileUtils.getPathFromUri(this, data.getData());
                            // Keeps the picked file's extension: "/x/a.jpg" gives ".jpg". A path
                            // with no '.' makes lastIndexOf return -1, and substring(-1) throws
                            // into the catch.
                            String fileName = fromPath.substring(fromPath.lastIndexOf('.'));
                            fileName = MyApplication.getMsgDir() + "SIP" + System.currentTimeMillis()
                                    + fileName;
                            // The picked image is copied into the message directory under a
                            // "SIP"-prefixed timestamp name, and the copy is what gets sent.
                            FileUtils.copyFile(this, fromPath, fileName, false, false);
                            sendMediaFile(fileName, MessageType.IMAGE);
                        } catch (Exception e) {
                            e.printStackTrace();
                            ToastUtils.showToast(ChattingActivity.this, "提示：发送失败", Toast.LENGTH_LONG);
                        }
                    }
                    break;
                // Camera request. The file at photoPath, which was chosen when the camera was
                // launched, is sent whether or not the result carries data.
                case 1:
                    sendMediaFile(photoPath, MessageType.IMAGE);
                    break;
                default:
                    break;
            }

        } else {
            Log.i(LOG_TAG, "----resultCode = " + resultCode);
        }
    }

    /**
     * Stores the outgoing media row and its conversation entry before any upload starts, so the
     * item shows in the list while it is being sent. A missing file stores nothing and only shows
     * a warning.
     */
    final void sendMediaFile(String fileName, MessageType msgType) {
        String text = "";
        // 记录发送参数
        long currentTime = System.currentTimeMillis();
        Message2 imMsg = new Message2();

        // "fileStatus" is set to "start" on every media message created here.
        imMsg.putExtra("fileStatus", "start");
        imMsg.putExtra("sender", myUsername);

        File imageFile = new File(fileName);
        if (imageFile != null && imageFile.exists()) {
            // Image dimensions are read for every type, audio included, and passed on unchanged.
            int[] imageSize = BitmapUtils.getImageSize(fileName);
            try {
                if (msgType == MessageType.IMAGE) {
                    imMsg.setImage(null, fileName, imageSize, imageFile.length());
                    text = getString(R.string.str_msg_image);
                } else if (msgType == MessageType.VIDEO) {
                    // VIDEO only sets the conversation preview text; no file data is attached to
                    // the message.
                    text = getString(R.string.str_msg_video);
                } else if (msgType == MessageType.AUDIO) {
                    long length = imageFile.length();
                    imMsg.setAudio(null, fileName, (int) recordDuration, length);
                    text = getString(R.string.str_msg_audio);
                }
                // 记录聊天消息
                Uri msgUri = ImDataUtils.insertMessageWithFile(this, myUsername,
                        myUsername, jid, imMsg,
                        currentTime, currentTime, 1, msgType.toString(), null,
                        fileName);
                // 记录在会话表
                Uri conUri = ImDataUtils.upsertConversation(this, myUsername, jid,
                        BabyPlanTab.CHAT_RECORD, text, currentTime, currentTime, 1);
                // Reloads the list at once so the pending media row appears.
                updateChatStatus(jid, 2038);
                if (msgType == MessageType.IMAGE) {
                    // 不超过4MB的图片直接上传
                    if (imageFile.length() <= 4194304L) {
                        // Example: a 3,000,000-byte image is not above 4,194,304 bytes and is
                        // uploaded here, while a 5,000,000-byte image goes to ImageSendThread.
                        sendMediaMessage(this,
                                fileName, msgType.toString(), msgUri, conUri, myUsername, jid,
                                msgType,
                                recordDuration, imageSize);
                    } else {
                        // 较大的图片由单独线程发送
                        ImageSendThread imageSendThread = new ImageSendThread(this, fileName,
                                myUsername,
                                jid,
                                msgUri, conUri, imageSize);
                        // The thread gets the same stored URIs, so it reports against the row
                        // created above.
                        imageSendThread.start();
                    }

                } else {
                    // Audio and video always go straight to upload, whatever their size.
                    sendMediaMessage(this, fileName, msgType.toString(), msgUri, conUri,
                            myUsername, jid, msgType,
                            recordDuration, imageSize);
                }
            } catch (Exception e) {
                e.printStackTrace();
                ToastUtils.showToast(ChattingActivity.this, "提示：发送失败", Toast.LENGTH_LONG);
            }
        } else {
            // The warning depends on the type: images and audio have their own messages, and every
            // other type gets a general failure toast.
            if (msgType == MessageType.IMAGE)
                ToastUtils.showToast(ChattingActivity.this,
                        "警告：发送图片失败，找不到该图片！", Toast.LENGTH_LONG);
            else if (msgType == MessageType.AUDIO)
                ToastUtils.showToast(ChattingActivity.this,
                        "警告：发送声音失败，没有声音文件！", Toast.LENGTH_LONG);
            else
                ToastUtils.showToast(ChattingActivity.this, "提示：发送失败", Toast.LENGTH_LONG);
        }
    }

    @Override
    public void onBackPressed() {
        exitChat();
    }

    /**
     * Every click passes through isClickAllowed first; when it returns false the click is dropped.
     */
    @Override
    public void onClick(View v) {
        if (isClickAllowed()) {
            switch (v.getId()) {
                case R.id.send_msg:
                    // An empty input sends nothing; sendMessage is only reached with at least one
                    // character.
                    if (inputEdit.getText().length() > 0) {
                        sendMessage(MessageType.PLANTEXT, inputEdit.getText().toString(), null, null, 0,
                                0, null);
                    }
                    break;
                case R.id.send_image:
                    // Request code 0 must match case 0 in onActivityResult.
                    Navigator.pickImage(this, 0);
                    break;
                case R.id.send_photo:
                    try {
                        // The camera file path is fixed before launch and kept in a field, so the
                        // result handler (request 1) knows which file to send.
                        photoPath = MyApplication.getMsgDir() + "SIP" + System.currentTimeMillis()
                                + ".png";
                        Navigator.startCameraToFile(this, 1,
                                photoPath);
                    } catch (Exception e) {
                        e.printStackTrace();
                        ToastUtils.showToast(this, "打开相机失败", Toast.LENGTH_LONG);
                    }
                    break;
                case R.id.returnBtn:
                    exitChat();
                    break;
                // The roster button is visible only in group chats, so this opens room details for
                // the current jid and roomId.
                case R.id.rosterBtn:
                    Navigator.openRoomDetail(this, jid, roomId);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Finds the title bar first, then reads the intent and builds the views, in that order because
     * initViews needs titleText and the intent fields. It then starts the first load, listeners,
     * sync thread and receiver, and finally restores saved state.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.w(LOG_TAG, "--------------------------onCreate");
        app = (MyApplication) this.getApplication();
        setContentView(R.layout.chat_scene);
        returnButton = (MyButton) findViewById(R.id.returnBtn);
        returnButton.setOnClickListener(this);
        returnButton.setStateBackground(R.drawable.back0, R.drawable.back1);
        titleText = (TextView) findViewById(R.id.title_text);
        titleText.setText(getString(R.string.chatting_with));
        menuButton = (MyButton) findViewById(R.id.menuBtn);
        menuButton.setOnClickListener(this);
        menuButton.setStateBackground(R.drawable.menu0, R.drawable.menu1);
        // The menu button gets a click listener but is hidden.
        menuButton.setVisibility(View.INVISIBLE);

        popupLayout = (LinearLayout) findViewById(R.id.rcChat_popup);
        recordAnim = (ImageView) findViewById(R.id.record_anim);
        recordTip = (TextView) findViewById(R.id.record_tip);

        ((SlidReturnLayout) findViewById(R.id.slidreturn_layout))
                .setSlidReturn(new ChatInputListener(this));

        readIntentExtras();
        initViews();
        // The first load always uses load id 0 and code 2035.
        loadMessages(0, 2035);

        chatObserver = new ChatObserver(this);

        // Passing true watches the message URI and every URI below it.
        getContentResolver().registerContentObserver(MsgColumns.CONTENT_URI, true, chatObserver);

        // The message directory must be known before images or recordings are saved, so an empty
        // one triggers refreshDirs.
        if (CommonUtils.isNullOrText(MyApplication.getMsgDir()))
            app.refreshDirs();

        // CheckChatMembershipTask runs on a new plain thread, off the main thread.
        startSyncThread();

        // These three actions are handled by ChatBroadcastReceiver; onDestroy unregisters it.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.dralatro.Q.babyplan.ACTION_REFRESH_CHATMSG");
        intentFilter.addAction("com.dralatro.Q.babyplan.ACTION_REFRESH_EXIT_CHAT");
        intentFilter.addAction("com.dralatro.Q.babyplan.MODIFY_NICK_CHAT");
        chatReceiver = new ChatBroadcastReceiver(this);
        registerReceiver(chatReceiver, intentFilter);

        // Saved values are applied after initViews, so a restored nickname replaces the one just
        // read from the intent.
        if (savedInstanceState != null) {
            nickName = savedInstanceState.getString("nickName");
            if (!CommonUtils.isNullOrText(nickName))
                titleText.setText(nickName);
            // Restoring photoPath lets a camera result sent to a recreated activity still find the
            // photo file.
            photoPath = savedInstanceState.getString("photoPath", "");
            recordDuration = savedInstanceState.getLong("recordTime");
        }

    }

    /**
     * Undoes everything onCreate registered: the observer, the receiver, the dialog and the
     * cursor. The refresh broadcast is sent here only if exitChat has not sent it already.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        Log.w(LOG_TAG, "-----------------------onDestroy");
        if (!refreshOnExit)
            ImDataUtils.sendBroadcastWithExtras(this, "com.dralatro.Q.babyplan.ACTION_REFRESH_CONVERSATION",
                    (Map<String, String>) null);
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
        if (chatObserver != null) {
            getContentResolver().unregisterContentObserver(chatObserver);
        }
        if (chatReceiver != null) {
            unregisterReceiver(chatReceiver);
            chatReceiver = null;
        }

        if (cursor != null) {
            cursor.close();
            cursor = null;
        }
    }

    /**
     * Switches an existing instance to a new chat: it re-reads the extras, rebuilds the views and
     * clears the list adapter before loading from id 0. Unlike readIntentExtras, it strips the jid
     * once, resets isGroupChat to false for people, and adds no jid-based name fallback.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        Log.v(LOG_TAG, "------------onNewIntent");
        conversationId = intent.getLongExtra("conversationID", -1);
        jid = intent.getStringExtra("jid");
        myUsername = UserAccount.getInstance(this).getScopedKey();
        jid = CommonUtils.stripAfterSlash(jid);
        if (jid.contains("@conference.")) {
            isGroupChat = true;
            nickName = intent.getStringExtra("XMPP_USERNAME") + getString(R.string.dear_room);
            roomId = intent.getStringExtra("roomID");
            joinConference();
        } else {
            isGroupChat = false;
            nickName = intent.getStringExtra("XMPP_USERNAME");
        }

        initViews();
        // Removing the adapter empties the list so messages from the previous chat are not shown
        // while the new ones load.
        listView.setAdapter(null);
        loadMessages(0, 2035);

    }

    /**
     * Leaving the screen ends any recording and audio playback in progress.
     */
    @Override
    protected void onPause() {
        super.onPause();
        Log.w(LOG_TAG, "------------------onPause");
        stopRecording();
        stopAudioPlayback();
    }

    /**
     * For one-to-one chats the title is fetched from the app again on every resume, so a renamed
     * contact shows its new name.
     */
    @Override
    protected void onResume() {
        super.onResume();
        Log.w(LOG_TAG, "-----------------------onResume");
        if (!isGroupChat) {
            nickName = app.getNickname(this, myUsername, jid);
            titleText.setText(nickName);
            titleText.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT,
                    LayoutParams.WRAP_CONTENT));
        }
        // Skipped when the service is not running; otherwise notifications are cleared and a
        // reconnect is requested.
        if (app.getService() != null) {
            app.getService().clearNotifications();
            app.getService().retryConnection();
        }
    }

    /**
     * Keys "nickName", "photoPath" and "recordTime" must match those read in onCreate; empty name
     * and path are not written.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        Log.i(LOG_TAG, "--------onSaveInstanceState");
        if (!CommonUtils.isNullOrText(nickName))
            outState.putString("nickName", nickName);
        if (!CommonUtils.isNullOrText(photoPath))
            outState.putString("photoPath", photoPath);
        // Always saved, so onCreate reads it back as 0 only when nothing was recorded.
        outState.putLong("recordTime", recordDuration);

    }

    /**
     * Hides the soft keyboard when the message list is touched.
     */
    @Override
    public boolean onTouch(View v, MotionEvent e) {
        switch (v.getId()) {
            case R.id.msg_listView:
                inputMethodManager.hideSoftInputFromWindow(inputEdit.getWindowToken(), 0);
                break;
            default:
                break;
        }
        // Returning false lets the list go on handling the touch, such as scrolling.
        return false;
    }

    /**
     * Handles press-and-hold voice recording using raw screen coordinates. With photoPathState at
     * 1, a press inside the record button starts recording and sets it to 2. A release then either
     * cancels or sends, depending on how far above the button it ends.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Without external storage the event is refused and a toast is shown.
        if (!Environment.getExternalStorageDirectory().exists()) {
            Toast.makeText(this, getString(R.string.no_sdcard_record), Toast.LENGTH_LONG).show();
            return false;
        }
        if (CommonUtils.isNullOrText(MyApplication.getMsgDir()))
            app.refreshDirs();
        // The whole recording branch runs only while recording is true, and the flag is cleared at
        // once.
        if (this.recording) {
            this.recording = false;
            int[] l1 = new int[2];
            sendRecordButton.getLocationInWindow(l1);
            // getLocationInWindow puts x at index 0 and y at index 1, so x1 holds the button's top
            // and y1 its left edge.
            int x1 = l1[1];
            int y1 = l1[0];
            int[] l2 = new int[2];
            sendRecordButton.getLocationInWindow(l2);
            int height = sendRecordButton.getHeight();
            // x2 is one button height above the top. Example: top 1000 and height 120 give x2 =
            // 880.
            int x2 = x1 - height * 1;
            float tx = event.getRawX();
            float ty = event.getRawY();
            // A press starts recording only from the idle state 1.
            if (event.getAction() == MotionEvent.ACTION_DOWN && this.photoPathState == 1) {
                if (!Environment.getExternalStorageDirectory().exists()) {
                    Toast.makeText(this, getString(R.string.no_sdcard_record), Toast.LENGTH_LONG)
                            .show();
                    return false;
                }
                // 手势按下的位置
                if (ty >= x1 && ty <= x1 + height && tx >= y1 && tx <= y1 + sendRecordButton.getWidth()) {
                    // A press inside the button shows the pressed background, and the record panel
                    // is shown 300 ms later through ShowRecordPanelTask.
                    sendRecordButton.setBackgroundResource(R.drawable.send_record1);
                    handler5.postDelayed(new ShowRecordPanelTask(this), 300);
                    recordStartTime = System.currentTimeMillis();
                    // The start time makes both the unique file name and the base for the
                    // duration.
                    recordFileName = "SRP" + recordStartTime + ".amr";
                    Log.i(LOG_TAG, "---startVoiceT = " + recordStartTime);
                    startRecording(recordFileName);
                    // Moving to state 2 means only a later ACTION_UP can stop this recording.
                    this.photoPathState = 2;
                }
            } else if (event.getAction() == MotionEvent.ACTION_UP && photoPathState == 2) { // 松开手势时执行录制完成
                // Release handling always returns to idle state 1 first, whatever happens next.
                sendRecordButton.setBackgroundResource(R.drawable.send_record0);
                photoPathState = 1;
                // Continuing the example: a release at raw y 850 is at or above 880 and cancels;
                // at 950 it sends.
                if (ty <= x2) { // 删除录音
                    popupLayout.setVisibility(View.GONE);
                    stopRecording();
                    // A cancelled recording's file is deleted from the message directory, if it
                    // was created.
                    File file = new File(MyApplication.getMsgDir() + recordFileName);
                    if (file.exists())
                        file.delete();
                } else { // 发送录音
                    stopRecording();
                    recordEndTime = System.currentTimeMillis();
                    // Duration is wall-clock time from press to release, in milliseconds.
                    recordDuration = recordEndTime - recordStartTime;
                    // Integer division rounds down: 800 ms gives 0 and counts as too short, and
                    // 1500 ms gives 1.
                    int len = (int) (recordDuration / 1000);
                    // 录音太短
                    if (len < 1) {
                        // A short recording is not sent; its file stays on disk. The panel shows
                        // the short-record image and HideRecordPanelTask runs 500 ms later.
                        this.recordShort = true;
                        recordAnim.setImageResource(R.drawable.record_short);
                        recordTip.setText(getString(R.string.record_short));
                        // Returning here skips the tip update below and the superclass handler.
                        handler5.postDelayed(new HideRecordPanelTask(this), 500);
                        return false;
                    } else { // 正常录音
                        // Only recordings of at least one whole second reach sendMediaFile as
                        // AUDIO.
                        popupLayout.setVisibility(View.GONE);
                        sendMediaFile(MyApplication.getMsgDir() + recordFileName, MessageType.AUDIO);
                        Log.i(LOG_TAG, "------record suc send it");
                    }
                }
            }
            // While still held, the tip shows the red release-to-cancel text above the x2 line and
            // the normal text at or below it.
            if(photoPathState == 2){
                if (ty < x2) {
                    recordTip.setText(getString(R.string.record_free));
                    recordTip.setBackgroundColor(Color.RED);
                } else {
                    recordTip.setText(getString(R.string.record_up));
                    recordTip.setBackgroundColor(Color.TRANSPARENT);
                }
            }
        }
        // Every path except the early returns also passes the event to the superclass.
        return super.onTouchEvent(event);
    }

    /**
     * The recorder is made once, bound to the message directory at that moment, and reused. Any
     * start failure only shows a toast.
     */
    private void startRecording(String fileName) {
        try {
            if (voiceRecorder == null) {
                voiceRecorder = new AudioRecorder(MyApplication.getMsgDir());
            }
            voiceRecorder.start(fileName);
            // Starts the delayed recordTickTask that stopRecording later removes.
            handler5.postDelayed(recordTickTask, 300);
        } catch (Exception e) {
            ToastUtils.showToast(this, getString(R.string.record_fail), Toast.LENGTH_LONG);
        }
    }

    /**
     * Updates the recording panel from elapsed time and an amplitude level. It returns false only
     * when the 60-second limit is hit and the recording is sent, and true otherwise.
     */
    final boolean updateRecordLevel(double amp) {
        recordDuration = System.currentTimeMillis() - recordStartTime;
        int len = (int) (recordDuration / 1000);
        // Example: after 52.4 s, len is 52 and leftTime is 8.
        int leftTime = 60 - len;
        Drawable image = null;
        // In the last ten seconds a countdown image named "record_over" plus the seconds left (for
        // example "record_over8") replaces the level image, and amp is ignored.
        if (leftTime > 0 && leftTime <= 10) {
            String leftTimeName = "record_over" + leftTime;
            image = MyApplication.loadDrawableByName(this, leftTimeName);
            recordAnim.setImageDrawable(image);
            return true;
        } else if (leftTime <= 0) {
            // At 60 s or more the recording stops, the state returns to idle, and the file is sent
            // as AUDIO without waiting for the finger to lift.
            stopRecording();
            photoPathState = 1;
            recordShort = true;
            sendRecordButton.setBackgroundResource(R.drawable.send_record0);
            recordAnim.setImageResource(R.drawable.record_short);
            recordTip.setText(getString(R.string.record_long));
            handler5.postDelayed(new ResetRecordPanelTask(this), 500);
            // The input text is set to a voice-message label with the length in seconds.
            inputEdit.setText("语音信息，时间：" + len + "s");
            sendMediaFile(MyApplication.getMsgDir() + recordFileName, MessageType.AUDIO);
            return false;
        }
        // The cast truncates the level, so 3.9 becomes 3 and shows recording2. Levels 2 to 7 map
        // to recording1 to recording6.
        switch ((int) amp) {
            case 7:
                recordAnim.setImageResource(R.drawable.recording6);
                break;
            case 6:
                recordAnim.setImageResource(R.drawable.recording5);
                break;
            case 5:
                recordAnim.setImageResource(R.drawable.recording4);
                break;
            case 4:
                recordAnim.setImageResource(R.drawable.recording3);
                break;
            case 3:
                recordAnim.setImageResource(R.drawable.recording2);
                break;
            case 2:
                recordAnim.setImageResource(R.drawable.recording1);
                break;
            case 1:
                recordAnim.setImageResource(R.drawable.recording0);
                break;
            // Level 1, zero, negative values and anything above 7 all show recording0.
            default:
                recordAnim.setImageResource(R.drawable.recording0);
                break;
        }
        return true;
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
    }
}
