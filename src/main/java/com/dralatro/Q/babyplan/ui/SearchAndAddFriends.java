/*
 * Lets the user find a friend by a typed account or a scanned QR code, and check, join, create or
 * delete a multi-user chat room over the app's XMPP connection. onCreate inflates the search
 * layout into the shared title holder and routes every button to onClick, which dispatches to one
 * private action per view id. An account search shows a non-cancelable loading dialog and then
 * runs FindFriendInListTask on a new thread. sendFriendRequest asks BabyApi about searchAccount,
 * and loadFriends rebuilds friendList from the room and roster providers. The fields
 * searchAccount, loadingDialog, friendList and ownAccount carry state between these steps.
 */
package com.dralatro.Q.babyplan.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dralatro.Q.api.BabyApi;
import com.dralatro.Q.babyplan.MyApplication;
import com.dralatro.Q.babyplan.R;
import com.dralatro.Q.babyplan.listener.NoOpCallback;
import com.dralatro.Q.babyplan.dialogs.ConfirmDialog2;
import com.dralatro.Q.babyplan.dialogs.Navigator;
import com.dralatro.Q.babyplan.db.UserAccount;
import com.dralatro.Q.babyplan.model.PlanRecord;
import com.dralatro.Q.babyplan.model.PlanStatus;
import com.dralatro.Q.babyplan.util.CommonUtils;
import com.dralatro.Q.babyplan.util.ToastUtils;
import com.dralatro.Q.babyplan.widget.MyButton;
import com.dralatro.Q.babyplan.widget.SlidReturnLayout;
import com.dralatro.Q.babyplan.provider.FriendColumns;
import com.dralatro.Q.babyplan.provider.ImDataUtils;
import com.dralatro.Q.babyplan.provider.MultiChatRoomColumns;
import com.dralatro.Q.babyplan.provider.RosterColumns;
import com.dralatro.Q.babyplan.provider.RosterTableProvider;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smackx.muc.Affiliate;
import org.jivesoftware.smackx.muc.MultiUserChat;
import org.jivesoftware.smackx.muc.RoomInfo;

public class SearchAndAddFriends extends BaseActivity implements View.OnClickListener{

	/**
	 * Log tag used by every Log call in this activity.
	 */
	static final String TAG = "app-" + SearchAndAddFriends.class.getSimpleName();
	private MyApplication app;
	
	// 控件：返回按钮 标题文字 菜单按钮
    private MyButton returnButton;
    private TextView titleText;
    private MyButton menuButton;
    ConfirmDialog2 spareDialog;
    ConfirmDialog2 loadingDialog;
    /**
     * Read from the "isBoth" intent extra in onCreate, with false when the extra is absent.
     */
    Boolean isBoth;
    EditText accountInput;
    private String ownAccount;
    /**
     * Set either from the account input box in onClick or from the "account" parameter of a
     * scanned URL, then read by sendFriendRequest.
     */
    String searchAccount;
    String spareRoom;
    String spareText;
    /**
     * Raw list of PlanStatus entries. onDestroy sets it to null, and loadFriends creates it again
     * when that happens.
     */
    List friendList = new ArrayList();

	@SuppressLint("HandlerLeak")
	final Handler handler = new SearchFriendsHandler(this);
    
    
	private void handleScanResult(String netUri) {
		if(!TextUtils.isEmpty(netUri)) {
			Log.i(TAG, "---------netUriString = " + netUri);
			Map<String, String> urlMap = new HashMap<String, String>();
			String[] uriElements = null, mapElements;
			try{
				// The regex escapes the question mark. If splitting fails, the whole text becomes
				// the uri part with no parameters.
				uriElements = netUri.split("php\\?");
			} catch (Exception e) {
				e.printStackTrace();
				uriElements = new String[] { netUri };
			}
			urlMap.put("uri", uriElements[0]);
			if (uriElements.length > 1) {
				mapElements = uriElements[1].split("&");
				for (int i = 0; i < mapElements.length; i++) {
					String[] pairs = mapElements[i].split("=");
					if (pairs.length > 1) {
						urlMap.put(pairs[0], pairs[1]);
					}
				}
				
				// Both conditions must hold: an account parameter, and a base part containing one
				// of the two substrings. Otherwise the user is asked to scan an account code.
				if (urlMap.containsKey("account") &&
						(uriElements[0].contains("example") || uriElements[0].contains("192.168"))) {
					searchAccount = urlMap.get("account");
					searchAccount();
				} else {
					ToastUtils.showToast(this, getString(R.string.please_scan_account), Toast.LENGTH_LONG);
				}
			} else {
				ToastUtils.showToast(this, getString(R.string.please_scan_account), Toast.LENGTH_LONG);
			}
		}
	}
	
	/**
	 * Looks up the current searchAccount for the logged-in username and passes the flag true.
	 * SearchFriendCallback receives the result and holds this activity.
	 */
	final void sendFriendRequest() {
		BabyApi.getInstance(this).getUserInfoByAccount(
				searchAccount,
				UserAccount.getInstance(this).getUsername(),
				true,
				new SearchFriendCallback(this));
	}
	
	 
	/**
	 * Builds the room JID from the typed room id plus the conference suffix. The join button is
	 * enabled only when the room is found, and any exception disables it, so joining needs a
	 * successful check first.
	 */
	private void checkRoomExists() {
		if (!app.isNetworkAvailable()) {
			Navigator.showToast(this, getString(R.string.network_not_connected));
			return;
		}
		
		EditText editText = (EditText)findViewById(R.id.roomaccount_id);
		String roomJid = editText.getText().toString() + CommonUtils.getConferenceAtName(this);
		
		try {
			if (ImDataUtils.roomExists(roomJid, app.getService().getConnection())) {
				findViewById(R.id.joinroom_id).setEnabled(true);
				ToastUtils.showToast(this, "有该群", Toast.LENGTH_LONG);
			} else {
				findViewById(R.id.joinroom_id).setEnabled(false);
				ToastUtils.showToast(this, "没有该群", Toast.LENGTH_LONG);
			}
		} catch (Exception e) {
			findViewById(R.id.joinroom_id).setEnabled(false);
			e.printStackTrace();
		}
	}
	
	/**
	 * Reuses loadingDialog if one already exists. searchAccount shares this field, so whichever
	 * method creates the dialog first decides its text and callback until it is nulled again.
	 */
	private void joinRoom() {
		if (!app.isNetworkAvailable()) {
			Navigator.showToast(this, getString(R.string.network_not_connected));
			return;
		}
		
		if (loadingDialog == null) {
			loadingDialog = new ConfirmDialog2(this,
					R.layout.dialog_remind,
					R.style.mdialog,
					getString(R.string.joining_room),
					null,
					2,
					new NoOpCallback());
		}
		loadingDialog.setCancelable(false);
		loadingDialog.show();

		EditText editText = (EditText)findViewById(R.id.roomaccount_id);
		String roomJid = editText.getText().toString() + CommonUtils.getConferenceAtName(this);
		
		try {
			// Joins with the scoped key as owner, the username, and an empty password string.
			MultiUserChat room = ImDataUtils.joinRoom(
					this,
					UserAccount.getInstance(this).getScopedKey(), 
					UserAccount.getInstance(this).getUsername(), 
					roomJid, 
					"", 
					app.getService().getConnection(), new int[1]);
			
			// Registers the room under its JID with the service's packet listener.
			app.getService().registerPacketListener(roomJid, room);
			
			// The record's tip is the stripped room name and its summary is that name plus the
			// server suffix. Detail starts as the room JID.
			PlanRecord room2 = new PlanRecord();
			room2.setDetail(room.getRoom());
			room2.setTitle(UserAccount.getInstance(this).getScopedKey());
			room2.setTip(CommonUtils.stripAfterAt(room.getRoom()));
			room2.setSummary(CommonUtils.stripAfterAt(room.getRoom()) + CommonUtils.getServerAtName(this));
			String nickName = "";
			// A failed or null room-info lookup is ignored. nickName then stays empty and detail
			// keeps the room JID.
			try {
				RoomInfo u = MultiUserChat.getRoomInfo(app.getService().getConnection(), roomJid);
				if (u != null) {
					nickName = u.getDescription();
					room2.setDetail(u.getDescription());
				}
			} catch (Exception e) {
			}
			List roomList = new ArrayList();
			roomList.add(room2);
			
			// Stores the joined room for the scoped owner. The description found above is saved as
			// its nickname.
			ImDataUtils.saveRoomInfo(
					this,
					UserAccount.getInstance(this).getScopedKey(), 
					room.getRoom(), 
					CommonUtils.stripAfterAt(room.getRoom()) + CommonUtils.getServerAtName(this), 
					CommonUtils.stripAfterAt(room.getRoom()), 
					nickName,
					"");

			ToastUtils.showToast(this, "加入亲子群成功", Toast.LENGTH_LONG);
			// The dialog is dismissed and nulled on both success and failure, so the next join or
			// search builds a new one.
			loadingDialog.dismiss();
			loadingDialog = null;
		} catch (Exception e) {
			e.printStackTrace();
			ToastUtils.showToast(this, "抱歉：加入亲子群失败", Toast.LENGTH_LONG);
			loadingDialog.dismiss();
			loadingDialog = null;
		}
	}

	private void createRoom() {
		XMPPConnection service = null;
		try {
			service = app.getService().getConnection();
			String owner = UserAccount.getInstance(this).getScopedKey();
			String roomNode = CommonUtils.stripAfterAt(owner);
			
			try {
				ImDataUtils.createRoom(
						this, 
						app.getService().getConnection(), 
						owner, 
						CommonUtils.stripAfterAt(owner), 
						"kaka", 
						null);
			} catch (Exception e) {
			}
			
			String roomJid = roomNode + "@conference." + service.getServiceName();
			MultiUserChat muc1 = ImDataUtils.joinRoom(
					this, 
					owner, 
					UserAccount.getInstance(this).getUsername(), 
					roomJid, 
					"", 
					service, (new int[1]));
			Log.i(TAG, "----muc1.getRoom() = " + muc1.getRoom());
			
			RoomInfo roomOwner = MultiUserChat.getRoomInfo(service, roomJid);
			Log.i(TAG, "----roomOwner = " + roomOwner.getRoom());
			
			Collection<Affiliate> affiliatesCollection = muc1.getMembers();
			Iterator<Affiliate> affiliates = affiliatesCollection.iterator();
			Log.i(TAG, "--------affiliates size = " + affiliatesCollection.size());
			while(affiliates.hasNext()) {
				Affiliate resource = affiliates.next();
				Log.i(TAG, "--------jid = " + resource.getJid() + "----nickName = " + resource.getNick());
			}
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Derives the same room JID as createRoom, so it targets that owner's room. The result of the
	 * existence check is caught by the inner catch and has no effect. destroy runs in every case,
	 * with reason "Test" and no alternate room.
	 */
	private void deleteRoom() {
		XMPPConnection service = null;
		try {
			service = app.getService().getConnection();

			String owner = UserAccount.getInstance(this).getScopedKey();
			String roomNode = CommonUtils.stripAfterAt(owner);
			String roomJid = roomNode + "@conference." + service.getServiceName();
			Log.i(TAG, "----roomjid = " + roomJid);
			try {
				boolean err = ImDataUtils.roomExists(roomJid, service);
				if (err) {
					throw new Exception("room already exist");
				}
			} catch (Exception e) {
			}
			
			MultiUserChat muc1 = new MultiUserChat(
					service, 
					roomJid);
			
			muc1.destroy("Test", null);
			ToastUtils.showToast(this, "删除群成功", Toast.LENGTH_LONG);
			
		} catch (Exception e) {
			e.printStackTrace();
			ToastUtils.showToast(this, "删除群失败", Toast.LENGTH_LONG);
		}
	}
	
	/**
	 * Rebuilds friendList from scratch. Rooms come first as type 1, then mutual roster friends as
	 * type 2. The first entry of each group is marked with setEnabled. If an exception occurs, the
	 * list keeps whatever was added before it.
	 */
	final void loadFriends() {
		// Both cursors are declared outside the try so the finally block can close whichever was
		// opened, even after an exception.
		Cursor friendCursor = null;
		Cursor rosterCursor = null;

		try {
			// friendList is null after onDestroy, so it is recreated here rather than cleared.
			if (null == friendList) {
				friendList = new ArrayList();
			} else {
				friendList.clear();
			}

			// Column indexes 0–7 below follow the order of FriendColumns.getDefaultProjection.
			friendCursor = getContentResolver().query(
					MultiChatRoomColumns.CONTENT_URI,
					FriendColumns.getDefaultProjection(),
					String.format("%s='%s'", "_owner", ownAccount),
					null, null);
			
			if (null != friendCursor) {
				// On an empty cursor, moveToFirst leaves isAfterLast true, so the loop body never
				// runs.
				friendCursor.moveToFirst();
				boolean first = true;
				while (!friendCursor.isAfterLast()) {
					PlanStatus plan = new PlanStatus();
					plan.setState(1);
					if (first) {
						plan.setEnabled(true);
						first = false;
					}

					PlanRecord plan1 = new PlanRecord();
					plan1.setRecordId(friendCursor.getLong(0));
					plan1.setTitle(friendCursor.getString(1));
					plan1.setDetail(friendCursor.getString(2));
					plan1.setTip(friendCursor.getString(3));
					plan1.setImage(friendCursor.getString(4));
					plan1.setTime(friendCursor.getLong(5));
					plan1.setSummary(friendCursor.getString(6));
					plan1.setAudio(friendCursor.getString(7));
					plan.setRecord(plan1);

					friendList.add(plan);
					friendCursor.moveToNext();
				}
			}

			// Selects roster rows owned by ownAccount whose relation is "both".
			rosterCursor = getContentResolver().query(
					RosterColumns.CONTENT_URI,
					RosterTableProvider.getDefaultProjection(),
					String.format("%s='%s' and %s='%s'",
							"_owner", ownAccount,
							"_relation",
							"both"), null, null);

			if (null != rosterCursor) {
				rosterCursor.moveToFirst();
				boolean first = true; 
				while (!rosterCursor.isAfterLast()) {
					PlanStatus plan = new PlanStatus();
					plan.setState(2);
					plan.setLastSync(rosterCursor.getLong(0));
					plan.setName(rosterCursor.getString(1));
					plan.setAvatar(rosterCursor.getString(2));
					plan.setTitle(rosterCursor.getString(3));
					plan.setIcon(rosterCursor.getString(4));
					plan.setSubtitle(rosterCursor.getString(5));
					plan.setStart(rosterCursor.getLong(6));
					plan.setLabel(rosterCursor.getString(7));
					plan.setCount(rosterCursor.getInt(8));
					
					// 只加入双向好友，排除自己
					if (!plan.getAvatar().equals(ownAccount) && plan.getLabel().equals("both")) {
						if (first) {
							plan.setEnabled(true);
							first = false;
						}
						friendList.add(plan);
					} 
					rosterCursor.moveToNext();
				} 
			}
			
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (null != friendCursor) {
				friendCursor.close();
			}
			if (null != rosterCursor) {
				rosterCursor.close();
			}
		}
	}
	
	/**
	 * Shows the loading dialog, with a retry callback, only when the network is up, then hands the
	 * search to a background thread.
	 */
	private void searchAccount() {
		if (!app.isNetworkAvailable()) {
			Navigator.showToast(this, getString(R.string.network_not_connected));
			return;
		}
		
		if (loadingDialog == null) {
			loadingDialog = new ConfirmDialog2(this,
					R.layout.dialog_remind,
					R.style.mdialog,
					getString(R.string.searching_baby),
					null,
					2,
					new GetUserInfoRetryCallback(this));
		}
		loadingDialog.setCancelable(false);
		loadingDialog.show();
		
		new Thread(new FindFriendInListTask(this)).start();
	}
	
	/**
	 * Hides the soft keyboard before finishing. The slide-right transition is set after finish so
	 * it applies to this exit.
	 */
	final void exitWithAnimation() {
		Navigator.hideSoftInput(this);
        finish();
        overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
	}
	
	/**
	 * Uses the same room JID derivation as createRoom. It grants membership and voice, then sends
	 * two invites with reason "k". The success toast appears only if all four calls succeed; an
	 * XMPPException is only printed.
	 */
	void grantMember() {
		XMPPConnection service = null;
		service = app.getService().getConnection();
		String owner = UserAccount.getInstance(this).getScopedKey();
		String roomNode = CommonUtils.stripAfterAt(owner);
		String roomJid = roomNode + "@conference." + service.getServiceName();
		
		MultiUserChat muc1 = new MultiUserChat(
				service, 
				roomJid);
		try {
			muc1.grantMembership("testmember@babyplan");
			muc1.grantVoice("testmember");
			muc1.invite("testmember@babyplan", "k");
			muc1.invite("testmember", "k");
			ToastUtils.showToast(this, "grantMember 成功", Toast.LENGTH_LONG);
		} catch (XMPPException e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only RESULT_OK with request code 2 is handled, and 2 is the code startQRScan uses. The
		// scanned text arrives in the "result" extra.
		switch (resultCode) {
		case Activity.RESULT_OK:
			switch (requestCode) {
			case 2:
				handleScanResult(data.getExtras().getString("result"));
				break;
			}
			break;
		}
	}
	
	@Override
	public void onBackPressed() {
		exitWithAnimation();
	}
	
	@Override
	public void onClick(View view) {
		// Clicks are dropped whenever isClickAllowed returns false.
		if (!isClickAllowed()) {
			return;
		}
		
		switch (view.getId()) {
		
		case R.id.search_id:
			Navigator.hideSoftInput(this);
			searchAccount = accountInput.getText().toString();
			// Blank input shows a prompt instead of starting a search.
			if (CommonUtils.isNullOrText(searchAccount)) {
				ToastUtils.showToast(this, getString(R.string.please_enter_searchaccount), Toast.LENGTH_SHORT);
			} else {
				searchAccount();
			}
			break;
			
		case R.id.show_scan_tdc:
			Navigator.startQRScan(this, 2);
			break;
			
		case R.id.roomsearch_id:
			checkRoomExists();
			break;
			
		case R.id.joinroom_id:
			joinRoom();
			break;
			
		case R.id.createroom_id:
			createRoom();
			break;
			
		case R.id.deleteroom_id:
			deleteRoom();
			break;
			
		case R.id.grantmember_id:
			grantMember();
			break;
			
		case R.id.returnBtn:
			exitWithAnimation();
			break;
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.w(TAG, "--------------------------onCreate");
		
		app = (MyApplication) getApplication();
		app.getService();
		isBoth = getIntent().getBooleanExtra("isBoth", false);

		/** 设置标题:返回，标题名，菜单按钮 */
		setContentView(R.layout.common_holder);
		returnButton = (MyButton) findViewById(R.id.returnBtn);
        returnButton.setOnClickListener(this);
        returnButton.setStateBackground(R.drawable.back0, R.drawable.back1);
        titleText = (TextView) findViewById(R.id.title_text);
        titleText.setText(getString(R.string.search_add_friend));
        menuButton = (MyButton) findViewById(R.id.menuBtn);
        menuButton.setOnClickListener(this);
        menuButton.setStateBackground(R.drawable.menu0, R.drawable.menu1);
        menuButton.setVisibility(View.INVISIBLE);

        /** 正文 */
        RelativeLayout layout = (RelativeLayout) findViewById(R.id.holder);
		LayoutInflater inflater = LayoutInflater.from(this);
		// The layout is inflated without a parent and then added to the holder by hand.
		View view = inflater.inflate(R.layout.search_add_friends, null, false);
		layout.addView(view);
		
        findViewById(R.id.search_id).setOnClickListener(this);
        MyButton button1 = (MyButton) findViewById(R.id.show_scan_tdc);
 		button1.setStateBackground(R.drawable.login0, R.drawable.login1);
 		button1.setOnClickListener(this);
       
		accountInput = (EditText) findViewById(R.id.account_id);
		findViewById(R.id.roomsearch_id).setOnClickListener(this);
		findViewById(R.id.roomtdc_id).setOnClickListener(this);
		findViewById(R.id.joinroom_id).setOnClickListener(this);
		// Stays disabled until checkRoomExists finds the typed room.
		findViewById(R.id.joinroom_id).setEnabled(false);
		findViewById(R.id.createroom_id).setOnClickListener(this);
		findViewById(R.id.deleteroom_id).setOnClickListener(this);
		findViewById(R.id.grantmember_id).setOnClickListener(this);
		
		SlidReturnLayout slidLayout = (SlidReturnLayout)findViewById(R.id.slidreturn_layout);
		// The sliding layout reports its return gesture to SearchRetryListener.
		slidLayout.setSlidReturn(new SearchRetryListener(this));

		// loadFriends filters both of its queries by this account, so it must be set before those
		// queries run.
		ownAccount = UserAccount.getInstance(this).getScopedKey();
		// Runs SearchFocusTask 500 ms after creation through handler.
		handler.postDelayed(new SearchFocusTask(this), 500);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		
		Log.w(TAG, "-----------------------onDestroy");
		// Releases the list on destroy. loadFriends can rebuild it because it handles a null list.
		if (friendList != null) {
			friendList.clear();
			friendList = null;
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
