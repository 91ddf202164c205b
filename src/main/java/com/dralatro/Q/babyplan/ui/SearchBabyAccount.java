/*
 * Activity screen that looks up a baby account, typed into a text field or read from a scanned QR
 * code, and also runs group-chat room actions over the app's XMPP connection. onCreate inflates
 * the search layout into the shared holder and points the buttons at onClick, which dispatches to
 * the search, scan and room methods. A scan comes back through onActivityResult with request code
 * 2, is parsed by handleScanResult, and sets the shared account field before calling
 * searchAccount. searchAccount and joinRoom share one lazily created loading dialog. The room
 * methods build room JIDs either from the typed room name or from the current user's scoped key.
 */
package com.dralatro.Q.babyplan.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dralatro.Q.babyplan.MyApplication;
import com.dralatro.Q.babyplan.R;
import com.dralatro.Q.babyplan.widget.MyButton;
import com.dralatro.Q.babyplan.widget.SlidReturnLayout;
import com.dralatro.Q.babyplan.dialogs.Navigator;
import com.dralatro.Q.babyplan.dialogs.WarnDialog;
import com.dralatro.Q.babyplan.dialogs.ConfirmDialog2;
import com.dralatro.Q.babyplan.util.CommonUtils;
import com.dralatro.Q.babyplan.util.ToastUtils;
import com.dralatro.Q.babyplan.db.UserAccount;
import com.dralatro.Q.babyplan.model.PlanRecord;
import com.dralatro.Q.babyplan.provider.ImDataUtils;
import com.dralatro.Q.api.BabyApi;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smackx.muc.Affiliate;
import org.jivesoftware.smackx.muc.MultiUserChat;
import org.jivesoftware.smackx.muc.RoomInfo;

public class SearchBabyAccount extends BaseActivity implements View.OnClickListener {
	
	final static String TAG = "lqn-" + SearchBabyAccount.class.getSimpleName();
	
	private MyButton returnButton, menuButton;
	private TextView titleText;
	
	EditText accountEdit;
	/**
	 * Read from the launching intent's "isBoth" extra in onCreate, false when absent.
	 */
	Boolean isBoth;
	private String account;
	
	/**
	 * Raw list filled in onCreate from UserAccount.getRegardList; searchAccount casts each element
	 * to String and compares it with the account being searched.
	 */
	private ArrayList accountList;
	
	private MyApplication app;
	
	/**
	 * Created on first use by searchAccount or joinRoom, with whichever message text that first
	 * caller passes; joinRoom sets it back to null after dismissing, searchAccount does not.
	 */
	WarnDialog loadingDialog;
	
	ConfirmDialog2 dialogHolder ;

	/**
	 * Receives message 10002 from searchAccount when the searched account is already in
	 * accountList.
	 */
	@SuppressLint("HandlerLeak")
	final Handler handler = new BabyAccountHandler(this);

	@SuppressWarnings({ "unused" })
	private void handleScanResult(String res){
		
		// An empty or null scan result is ignored without a toast.
		if (TextUtils.isEmpty(res)) {

			return;
		}
		
		HashMap<String, String> params = new HashMap();

		String[] sp = null;
		try{
			sp = res.split("php\\?");
		}catch(Exception ex){
			
			ex.printStackTrace();
			
			sp = new String[1];
			sp[0] = res;
		}
		
		String page = sp[0];
		
		params.put("uri", page);
		
		// No "php?" in the text means a single split piece, which is rejected as not an account
		// code.
		if(sp.length > 1){
			
			res = sp[1];
		}else{
			
			ToastUtils.showToast(this, getString(R.string.please_scan_account), 1);
			
			return;
		}
		
		sp = res.split("&");
		
		for(String s : sp){
			
			// Pairs without a non-empty value after "=" are skipped, so "account=" leaves no
			// account key and ends in the toast below. For "a=b=c" only "b" is stored.
			String[] spp = s.split("=");
			
			if(spp.length > 1){
				params.put(spp[0], spp[1]);
			}
		}
		
		if(params.containsKey("account")){
			
			// The account is accepted only when the page part contains "example" or "192.168".
			if(!page.contains("example") && !page.contains("192.168")){
				
				ToastUtils.showToast(this, getString(R.string.please_scan_account), 1);
				
				return;
			}
		}else{
			
			ToastUtils.showToast(this, getString(R.string.please_scan_account), 1);
			
			return;
		}
		
		account = params.get("account");
		
		searchAccount();
	}
	
	/**
	 * Checks network and input, then resolves the account either locally (already in accountList,
	 * message 10002 to handler) or through BabyApi with the current username, handing the reply to
	 * BabyAccountResultCallback. The loading dialog is shown here and is not dismissed in this
	 * method.
	 */
	private void searchAccount()
	{
		if (!app.isNetworkAvailable()) {
			Navigator.showToast(this, getString(R.string.network_not_connected));
		}
		else
		{
			Log.i(TAG, "-----------------account = " + account);
			// An account that CommonUtils.isNullOrText flags stops the search with a toast, before
			// any dialog is shown.
			if(CommonUtils.isNullOrText(account)){
				ToastUtils.showToast(this, getString(R.string.please_enter_searchaccount), Toast.LENGTH_SHORT);
			}else{
				if(loadingDialog == null){
					loadingDialog = new WarnDialog(SearchBabyAccount.this, R.layout.dialog_remind, R.style.mdialog, R.string.searching_baby, LayoutParams.WRAP_CONTENT);
				}
				loadingDialog.setCancelable(false);
				loadingDialog.show();
				
				boolean exist = false;
				
				if(accountList != null){
					for(int i = 0; i < accountList.size(); i++){
						if(((String)accountList.get(i)).equals(account)){
							exist = true;
							break;
						}
					}
				}
				
				if(exist){
					handler.sendEmptyMessage(10002);
				}else{
					BabyApi.getInstance(SearchBabyAccount.this).getUserInfoByAccount(account, UserAccount.getInstance(SearchBabyAccount.this).getUsername(), true, new BabyAccountResultCallback(SearchBabyAccount.this));
				}
			}
		}	
	}
	
	/**
	 * Enables the join button only when a room named by the typed text plus the conference suffix
	 * exists on the connection; a lookup exception also leaves it disabled.
	 */
	private void checkRoom(){
		
		if (!app.isNetworkAvailable()) {
			Navigator.showToast(this, getString(R.string.network_not_connected));
		}else{
			EditText roomEdit = (EditText)findViewById(R.id.roomaccount_id);
			String roomJid = roomEdit.getText().toString() + CommonUtils.getConferenceAtName(SearchBabyAccount.this);
			
			Log.i(TAG, "---roomJid = " + roomJid);
			
			try {
				if(ImDataUtils.roomExists(roomJid, app.getService().getConnection())){
					findViewById(R.id.joinroom_id).setEnabled(true);
					
					ToastUtils.showToast(this, "有该群", 1);
				}else{
					findViewById(R.id.joinroom_id).setEnabled(false);
					
					ToastUtils.showToast(this, "没有该群", 1);
				}
			} catch (Exception e) {

				findViewById(R.id.joinroom_id).setEnabled(false);
				
				e.printStackTrace();
			}
		}

	}
	
	@SuppressWarnings("deprecation")
	private void joinRoom(){
		
		if (!app.isNetworkAvailable()) {
			Navigator.showToast(this, getString(R.string.network_not_connected));
		}else{
			if(loadingDialog == null){
				loadingDialog = new WarnDialog(SearchBabyAccount.this, R.layout.dialog_remind, R.style.mdialog, R.string.joining_room, LayoutParams.WRAP_CONTENT);
			}
			loadingDialog.setCancelable(false);
			loadingDialog.show();
			
			EditText roomEdit = (EditText)findViewById(R.id.roomaccount_id);
			String roomJid = roomEdit.getText().toString() + CommonUtils.getConferenceAtName(SearchBabyAccount.this);
			
			try {
				String jid = UserAccount.getInstance(SearchBabyAccount.this).getScopedKey();
				
				String accName = UserAccount.getInstance(SearchBabyAccount.this).getUsername();
				
				Log.i(TAG, "------jid = " + jid + "----account = " + accName);
				
				int[] code = new int[1];
				
				MultiUserChat muc1 = ImDataUtils.joinRoom(SearchBabyAccount.this, jid, accName, roomJid, "", app.getService().getConnection(), code);
				
				app.getService().registerPacketListener(roomJid, muc1);
				
				PlanRecord mr = new PlanRecord();
				
				mr.setDetail(muc1.getRoom());
				
				mr.setTitle(UserAccount.getInstance(SearchBabyAccount.this).getScopedKey());
				
				mr.setTip(CommonUtils.stripAfterAt(muc1.getRoom()));
				
				mr.setSummary(CommonUtils.stripAfterAt(muc1.getRoom()) + CommonUtils.getServerAtName(SearchBabyAccount.this));
				
				Log.v(TAG, "---room info = " + muc1.getSubject());
				
				String imageName = "";
				
				// The room description is used as the image name; if fetching room info fails, the
				// image name stays empty and the join still completes.
				try{
					RoomInfo r =  MultiUserChat.getRoomInfo(app.getService().getConnection(), roomJid);
					
					if(r != null){
						
						imageName = r.getDescription();
						
						mr.setImage(r.getDescription());
					}
				}catch(Exception ex){
					
					
				}
				
				List<PlanRecord> recordList = new ArrayList<PlanRecord>();
				
				recordList.add(mr);
				
				ImDataUtils.saveRoomInfo(SearchBabyAccount.this, UserAccount.getInstance(SearchBabyAccount.this).getScopedKey(), muc1.getRoom(), CommonUtils.stripAfterAt(muc1.getRoom()) + CommonUtils.getServerAtName(SearchBabyAccount.this), CommonUtils.stripAfterAt(muc1.getRoom()), imageName, "");
				
				ToastUtils.showToast(this, "加入亲子群成功", 1);
				
				// Both the success and failure paths dismiss the dialog and clear the field, so
				// the next search or join builds a new one with its own text.
				loadingDialog.dismiss();
				loadingDialog = null;
			} catch (Exception e) {

				e.printStackTrace();
				
				ToastUtils.showToast(this, "抱歉：加入亲子群失败", 1);
				loadingDialog.dismiss();
				loadingDialog = null;
			}
		}

	}
	
	/**
	 * Creates a room named after the current user and joins it, then logs the room info and its
	 * member list. A failure inside ImDataUtils.createRoom is swallowed so the join still runs,
	 * which allows an existing room to be reused.
	 */
	private void createRoom(){
		try{
			XMPPConnection connection = app.getService().getConnection();
			
			String jid = UserAccount.getInstance(SearchBabyAccount.this).getScopedKey();
			
			String name = CommonUtils.stripAfterAt(jid);
			
			try{
				ImDataUtils.createRoom(SearchBabyAccount.this, app.getService().getConnection(), jid, CommonUtils.stripAfterAt(jid), "kaka", null);
			}catch(Exception ex){
				
				
			}

			String roomJid = name + "@conference." + connection.getServiceName() ;
			
			MultiUserChat muc1 = ImDataUtils.joinRoom(SearchBabyAccount.this, jid, UserAccount.getInstance(SearchBabyAccount.this).getUsername(), roomJid, "", connection, new int[1]);
			
			Log.i(TAG, "----muc1.getRoom() = " + muc1.getRoom());

			RoomInfo roomOwner = MultiUserChat.getRoomInfo(connection, roomJid);
			
			Log.i(TAG, "----roomOwner = " + roomOwner.getRoom());
			
			Collection<Affiliate> muc1Users = muc1.getMembers();
			Iterator<Affiliate> it = muc1Users.iterator();
			
			Log.i(TAG, "--------affiliates size = " + muc1Users.size());
			
			while (it.hasNext()) {
				Affiliate roomAffiliate = it.next();
				Log.i(TAG, "--------jid = " + roomAffiliate.getJid() + "----nickName = " + roomAffiliate.getNick());
			}

		}catch(Exception ex){
			
			ex.printStackTrace();
		}

	}
	
	/**
	 * Destroys the current user's own room on the connection; the toast tells whether destroy
	 * succeeded.
	 */
	private void deleteRoom(){
		try{
			XMPPConnection connection = app.getService().getConnection();
			
			String jid = UserAccount.getInstance(SearchBabyAccount.this).getScopedKey();
			
			String name = CommonUtils.stripAfterAt(jid);
			
			String roomJid = name + "@conference." + connection.getServiceName() ;
			
			Log.i(TAG, "----roomjid = " + roomJid);
			
			try{
				if(ImDataUtils.roomExists(roomJid, connection)){
					
					throw new Exception("room already exist");
				}
			}catch(Exception ex){
				
				
			}
			
			MultiUserChat muc1 = new MultiUserChat(connection, roomJid);
			
			muc1.destroy("Test", null);
			
			ToastUtils.showToast(this, "删除群成功", 1);

		}catch(Exception ex){
			
			ex.printStackTrace();
			
			ToastUtils.showToast(this, "删除群失败", 1);
		}

	}
	
	
	/**
	 * The join button starts disabled and is only enabled by checkRoom.
	 */
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		Log.w(TAG, "--------------------------onCreate");
		
		app = (MyApplication) getApplication();
		
		app.getService();
		
		Intent i = getIntent();
		
		isBoth = i.getBooleanExtra("isBoth", false);
		
		setContentView(R.layout.common_holder);
		
		returnButton = (MyButton)findViewById(R.id.returnBtn);
		returnButton.setOnClickListener(this);
		returnButton.setStateBackground(R.drawable.back0, R.drawable.back1);
		
		titleText = (TextView)findViewById(R.id.title_text);
		titleText.setText(getString(R.string.add_regard_baby));
		
		menuButton = (MyButton)findViewById(R.id.menuBtn);
		menuButton.setOnClickListener(this);
		menuButton.setStateBackground(R.drawable.menu0, R.drawable.menu1);	
		
		menuButton.setVisibility(View.INVISIBLE);
		
		RelativeLayout holder = (RelativeLayout)findViewById(R.id.holder);
		
		// The search form is inflated into the common holder, so the findViewById calls below only
		// succeed after addView.
		View v = LayoutInflater.from(this).inflate(R.layout.search_babyaccount, null, false);
		
		holder.addView(v);
		
		findViewById(R.id.search_id).setOnClickListener(this);
		findViewById(R.id.show_scan_tdc).setOnClickListener(this);
		
		accountEdit = (EditText)findViewById(R.id.account_id);
		
		MyButton scanBtn = (MyButton)findViewById(R.id.show_scan_tdc);
		scanBtn.setStateBackground(R.drawable.login0, R.drawable.login1);
		scanBtn.setOnClickListener(this);
		
		findViewById(R.id.roomsearch_id).setOnClickListener(this);
		findViewById(R.id.roomtdc_id).setOnClickListener(this);
		findViewById(R.id.joinroom_id).setOnClickListener(this);
		findViewById(R.id.joinroom_id).setEnabled(false);
		
		
		findViewById(R.id.createroom_id).setOnClickListener(this);
		findViewById(R.id.deleteroom_id).setOnClickListener(this);
		findViewById(R.id.grantmember_id).setOnClickListener(this);		
		
		SlidReturnLayout slidReturnLayout = (SlidReturnLayout) findViewById(R.id.slidreturn_layout);
		slidReturnLayout.setSlidReturn(new SearchBabyAccountSlidListener(this));
		
		// Loaded once here; accounts added later during this screen's life are not picked up by
		// searchAccount.
		accountList = UserAccount.getInstance(SearchBabyAccount.this).getRegardList();
		
		handler.postDelayed(new Runnable(){

			
			public void run() {
			}
			
		}, 500);
		
	}
	
	protected void onResume() {
		
		super.onResume();
		
		Log.w(TAG, "-----------------------onResume");
	
	}
	
	
	protected void onPause() {
		
		super.onPause();
		
		Log.w(TAG, "------------------onPause");
	
	}

	protected void onDestroy() {
		
		super.onDestroy();
		
		Log.w(TAG, "-----------------------onDestroy");
	}
	
	public void onBackPressed() {
		
		exitActivity();

	}
	
	/**
	 * The keyboard is hidden before finishing, and the slide-out transition is set after finish so
	 * it applies to this exit.
	 */
	final void  exitActivity(){
		
		Navigator.hideSoftInput(this);
		finish();
		overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
	}
	
	
	
	/**
	 * Only XMPPException is caught. Any other exception leaves onClick uncaught.
	 */
	@SuppressWarnings({ "deprecation" })
	void grantMember(){
		XMPPConnection connection = app.getService().getConnection();
		
	    String name = CommonUtils.stripAfterAt(UserAccount.getInstance(SearchBabyAccount.this).getScopedKey());
		
		String roomJid = name + "@conference." + connection.getServiceName() ;
	
		MultiUserChat muc = new MultiUserChat(connection, roomJid);
		
		try {
		
		
		muc.grantMembership("testuser@babyplan");
		
		muc.grantVoice("testuser");
		

			muc.invite("testuser@babyplan", "k");
		
		muc.invite("testuser", "k");
		
		
			
			ToastUtils.showToast(SearchBabyAccount.this, "grantMember 成功", 1);
		} catch (XMPPException e) {
			
			e.printStackTrace();
		}
	}
	
	
	/**
	 * Clicks are ignored when isClickAllowed reports false. The menu button and roomtdc_id have
	 * listeners but no case here, so they do nothing.
	 */
	public void onClick(View v) {
		
		if(!isClickAllowed()){
			return;
		}
		
		switch(v.getId()) {
			case R.id.returnBtn:
				exitActivity();
				break;
				
			case R.id.show_scan_tdc:
				
				// Request code 2 must match the case in onActivityResult for the scan to be
				// handled.
				Navigator.startQRScan(this, 2);
				
				break;	
				
			case R.id.search_id:
				Navigator.hideSoftInput(this);
				// The typed text replaces any account set by an earlier scan.
				account = accountEdit.getText().toString();
				searchAccount();
				break;
				
			case R.id.roomsearch_id:
				checkRoom();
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
		}
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
		
		// Only a successful result is handled; the scanned text is read from the "result" extra.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case 2:
				handleScanResult(intent.getExtras().getString("result"));
				break;				
				
			default:
				break;
			}
		}
	}

}
