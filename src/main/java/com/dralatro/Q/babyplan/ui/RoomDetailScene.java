/*
 * Shows a chat room's detail screen. It reads room and user identifiers from the launching intent
 * and the stored account, then fills a title bar and an inflated room-detail layout. It loads the
 * member list on a background thread. Taps go through a click gate and open confirmation dialogs
 * for leaving the room or clearing its chat, and the listener and handler objects built around
 * this activity handle the outcome. A receiver for the exit-chat refresh action is registered in
 * onCreate and unregistered in onDestroy.
 */
package com.dralatro.Q.babyplan.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dralatro.Q.babyplan.adapter.RoomDetailAdapter;
import com.dralatro.Q.babyplan.db.UserAccount;
import com.dralatro.Q.babyplan.dialogs.ConfirmDialog;
import com.dralatro.Q.babyplan.dialogs.ConfirmDialog2;
import com.dralatro.Q.babyplan.dialogs.WarnDialog;
import com.dralatro.Q.babyplan.roster.ExitRoomTask;
import com.dralatro.Q.babyplan.util.CommonUtils;
import com.dralatro.Q.babyplan.MyApplication;
import com.dralatro.Q.babyplan.R;
import com.dralatro.Q.babyplan.widget.MyButton;
import com.dralatro.Q.babyplan.widget.SlidReturnLayout;
import com.dralatro.Q.babyplan.widget.SwitchButton;

import java.util.ArrayList;

public class RoomDetailScene extends BaseActivity implements View.OnClickListener {
	static final String TAG = "lqn-"+RoomDetailScene.class.getSimpleName();
	MyApplication app;
	private MyButton returnButton;
	TextView titleText;
	private MyButton menuButton;
	private ImageView titleThumb;
	
	String roomJid;
	String userJid;
	private String userName;

	String roomId;
	// the room's member limit from LoadRoomMembersTask; 0 when the room has none
	int mode;

	GridView roomGridView;
	RoomDetailAdapter memberAdapter;

	@Override
	public void onBackPressed() {
		exit();
	}
	
	/**
	 * overridePendingTransition is called right after finish so the slide-out animation applies to
	 * this activity's closing; the back key and the return button both end up here.
	 */
	final void exit(){
		finish();
		overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
	}
	
	private ConfirmDialog2 exitDialog;
	WarnDialog remindDialog;
	@Override
	public void onClick(View v) {
		// Taps are dropped before any case is matched whenever BaseActivity's isClickAllowed()
		// returns false.
		if (!isClickAllowed()) {
			return;
		}
		switch (v.getId()) {
			case R.id.returnBtn:
				exit();
				break;
			case R.id.exit_room:
				// The leave-room dialog is built once and reused, but its labels and cancelable
				// flag are set again on every show.
				if (exitDialog == null) {
					exitDialog = new ConfirmDialog2(this, R.layout.dialog_warn, R.style.mdialog,
							getString(R.string.is_sure_exit_room), getString(R.string.dialog_tips_title), 1, new RoomDetailActionListener(this));
				}
				exitDialog.setButtonLabels(getString(R.string.exit), getString(R.string.cancel));
				exitDialog.setCancelable(true);
				exitDialog.show();
				break;
			case R.id.clean_chat:
				// A new clear-chat confirm dialog is made on each tap and is given the activity
				// handler.
				ConfirmDialog dialog = new ConfirmDialog(this, R.layout.dialog_warn, R.style.mdialog, handler, 35, 0);
				dialog.show();
				break;
		}
	}
	
	/**
	 * This must run before loadRoom, which checks the roomId read here; a missing extra leaves its
	 * field null.
	 */
	private void initData(){
		Intent intent = getIntent();
		roomJid = intent.getStringExtra("roomJid");
		
		UserAccount account = UserAccount.getInstance(this);
		userJid = account.getScopedKey();
		userName = account.getScopedKeyAlt();
		
		roomId = intent.getStringExtra("roomID");
		loadRoom();
	}
	
	private void loadRoom(){
		// The room-info task is posted to the handler only when CommonUtils.isNullOrText(roomId)
		// is true; otherwise nothing is loaded here.
		if(CommonUtils.isNullOrText(roomId)){
			handler.post(new LoadRoomInfoTask(this));
		}
	}
	
	//发送 请求  成员
	final void requestRoomDetail(){
		// The please-wait dialog is reused across calls and made non-cancelable, so back presses
		// and outside taps cannot dismiss it.
		if (remindDialog == null) {
			remindDialog = new WarnDialog(this, R.layout.dialog_remind, R.style.mdialog, R.string.please_wait, -2);
		}
		remindDialog.setCancelable(false);
		remindDialog.show();
		
		// The task runs through the service's handler queue with the current connection, both room
		// identifiers, 0L and 1, and it reports back through ExitRoomResultListener.
		ExitRoomTask exitRoomTask = new ExitRoomTask(this, app.getService().getConnection(), roomJid, roomId, 0L, 1, new ExitRoomResultListener(this));
		app.getService().getServiceHandler().enqueue(exitRoomTask);
	}
	
	int state = 0;
	@SuppressLint("HandlerLeak")
	final Handler handler = new RoomDetailHandler(this);

	WarnDialog dialog;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.w(TAG, "--------------------------onCreate");
		
		app = (MyApplication) this.getApplication();
		app.getService();
		initData();
		
		new ArrayList<>();
		setContentView(R.layout.common_holder);
		
		returnButton = (MyButton) findViewById(R.id.returnBtn);
		returnButton.setOnClickListener(this);
		returnButton.setStateBackground(R.drawable.back0, R.drawable.back1);
		titleText = (TextView) findViewById(R.id.title_text);
		menuButton = (MyButton) findViewById(R.id.menuBtn);
		menuButton.setOnClickListener(this);
		menuButton.setStateBackground(R.drawable.menu0, R.drawable.menu1);
		// The menu button keeps its listener but is hidden, and onClick has no case for it.
		menuButton.setVisibility(View.INVISIBLE);
		titleThumb = (ImageView) findViewById(R.id.title_thumb);
		
		RelativeLayout holder = (RelativeLayout) findViewById(R.id.holder);
		// The room-detail layer must be added to the holder before the lookups below, because the
		// grid, buttons and switch live in it.
		View layer = LayoutInflater.from(this).inflate(R.layout.roomdetail_scene, null, false);
		holder.addView(layer);
		titleText.setText(getString(R.string.room_detail)+"     ");
		
		roomGridView = (GridView) findViewById(R.id.room_gridview_id);
		
		findViewById(R.id.clean_chat).setOnClickListener(this);
		MyButton exitBtn = (MyButton) findViewById(R.id.exit_room);
		exitBtn.setOnClickListener(this);
		exitBtn.setStateBackground(R.drawable.logout0, R.drawable.logout1);
		
		SwitchButton setForbidMsgSwitchButton = (SwitchButton) findViewById(R.id.set_forbid_roommsg);
		setForbidMsgSwitchButton.setOnCheckedChangeListener(new RoomDetailCheckListener(this));
		
		SlidReturnLayout slidReturnLayout = (SlidReturnLayout) findViewById(R.id.slidreturn_layout);
		slidReturnLayout.setSlidReturn(new RoomDetailRetryListener(this));
		
		new Thread(new LoadRoomMembersTask(this)).start();
		
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.dralatro.Q.babyplan.ACTION_REFRESH_EXIT_CHAT");
		exitChatReceiver = new ExitChatReceiver(this);
		registerReceiver(exitChatReceiver, filter);
	}
	
	private ExitChatReceiver exitChatReceiver;
	final void onStateChanged(boolean isServiceConnected){
		
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		Log.w(TAG, "-----------------------onDestroy");
		
		// The reference is cleared after unregistering so that a repeated onDestroy does not
		// unregister it twice.
		if(exitChatReceiver != null){
			unregisterReceiver(exitChatReceiver);
			exitChatReceiver = null;
		}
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
