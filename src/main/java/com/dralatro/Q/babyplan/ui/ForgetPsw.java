/*
 * Resets a forgotten password with a check code and then logs in with the new password.
 * requestCheckCode validates the account, asks the server for a code and starts a 60-second
 * countdown on handler8 that keeps the code button disabled. submitPswReset validates the fields
 * and sends account, new password and code while a non-cancellable dialog is shown. login
 * registers this activity as a StatusListener and creates a TimeoutWatcher, connectAndLogin starts
 * the watcher and the service login, and onResult ends the flow, saving login state and opening
 * Main on success. Exits return to the login screen with initialAccount.
 */
package com.dralatro.Q.babyplan.ui;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.DialogInterface.OnDismissListener;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dralatro.Q.api.ApiConstants;
import com.dralatro.Q.api.BabyApi;
import com.dralatro.Q.babyplan.MyApplication;
import com.dralatro.Q.babyplan.R;
import com.dralatro.Q.babyplan.db.PreferenceUtil;
import com.dralatro.Q.babyplan.db.UserAccount;
import com.dralatro.Q.babyplan.db.UserList;
import com.dralatro.Q.babyplan.dialogs.Navigator;
import com.dralatro.Q.babyplan.dialogs.WarnDialog;
import com.dralatro.Q.babyplan.service.StatusListener;
import com.dralatro.Q.babyplan.util.Base64Utils;
import com.dralatro.Q.babyplan.util.CommonUtils;
import com.dralatro.Q.babyplan.util.PrefUtils;
import com.dralatro.Q.babyplan.util.ToastUtils;
import com.dralatro.Q.babyplan.widget.MyButton;
import com.dralatro.Q.babyplan.widget.SlidReturnLayout;
import com.dralatro.Q.babyplan.widget.SlidReturnLayout.OnSlidReturnListener;

import org.json.JSONArray;
import org.json.JSONObject;

public class ForgetPsw extends BaseActivity implements OnClickListener,
	OnFocusChangeListener,StatusListener {

	static final String TAG = "lqn-"+ForgetPsw.class.getSimpleName();
	
	MyApplication app;
	
	private MyButton returnButton;
	private TextView titleText;
	private MyButton menuButton;
	SlidReturnLayout slidReturnLayout;
	
	EditText accountEdit,newPswEdit;
	private EditText rePswEdit,checkCodeEdit;
	TextView numberText;
	private MyButton enterButton;
	MyButton checkCodeButton;
	
	/**
	 * initialAccount comes from the "account" intent extra and becomes "" when absent, so the
	 * login screen is always handed a non-null value.
	 */
	String initialAccount,newPsw;
	private String account,rePsw,checkCode;
	
	WarnDialog loadingDialog;
	
	/**
	 * Created in login, started in connectAndLogin, and stopped on a final result or in onDestroy.
	 */
	TimeoutWatcher connectionWatcher;
	
	/**
	 * Seconds left before the check-code button is enabled again.
	 */
	int countdown;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.w(TAG, "--------------------------onCreate");
		app = (MyApplication) getApplication();
		initialAccount = getIntent().getStringExtra("account");
		
		setContentView(R.layout.common_holder);
		
		returnButton = (MyButton) findViewById(R.id.returnBtn);
		returnButton.setOnClickListener(this);
		returnButton.setStateBackground(R.drawable.back0, R.drawable.back1);

		titleText = (TextView) findViewById(R.id.title_text);
		titleText.setText(R.string.forget_psw);
		
		menuButton = (MyButton) findViewById(R.id.menuBtn);
		menuButton.setOnClickListener(this);
		menuButton.setStateBackground(R.drawable.menu0, R.drawable.menu1);
		menuButton.setVisibility(View.INVISIBLE);
		
		RelativeLayout holderLayout = (RelativeLayout) findViewById(R.id.holder);
		LayoutInflater inflater = LayoutInflater.from(this);
		View sceneView = inflater.inflate(R.layout.forget_psw_scene, null, false);
		holderLayout.addView(sceneView);
		
		enterButton = (MyButton) findViewById(R.id.enter);
		enterButton.setOnClickListener(this);
		enterButton.setStateBackground(R.drawable.login0, R.drawable.login1);
		
		checkCodeButton = (MyButton) findViewById(R.id.getchecknum);
		checkCodeButton.setOnClickListener(this);
		checkCodeButton.setStateBackground(R.drawable.login0, R.drawable.login1);
		
		accountEdit = (EditText) findViewById(R.id.username);
		
		newPswEdit = (EditText) findViewById(R.id.new_psw);
		rePswEdit = (EditText) findViewById(R.id.re_psw);
		checkCodeEdit = (EditText) findViewById(R.id.check);
		numberText = (TextView) findViewById(R.id.number);
		
		slidReturnLayout = (SlidReturnLayout) findViewById(R.id.slidreturn_layout);
		slidReturnLayout.setSlidReturn(new OnSlidReturnListener() {
			@Override
			protected boolean onBackEvent() {
				Navigator.openLogin(ForgetPsw.this, initialAccount,1);
				finish();
				overridePendingTransition(R.anim.push_upscale_in, R.anim.push_down_out);
				return true;	
			}
		});
		
		if(CommonUtils.isNullOrText(initialAccount)){
			initialAccount = "";
		}else{
			accountEdit.setText(initialAccount);
		}
		// Focus moves to the account field 500 ms after creation, posted on handler8.
		handler8.postDelayed(new Runnable() {
			
			@Override
			public void run() {
				accountEdit.requestFocus();
			}
		}, 500);
	}
	@Override
	protected void onResume() {
		super.onResume();
		Log.w(TAG, "-----------------------onResume");
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		Log.w(TAG, "-----------------------onDestroy");
		// Stops the watcher so it does not outlive the activity.
		if(connectionWatcher != null){
			connectionWatcher.stop();
			connectionWatcher = null;
		}
	}

	@Override
	public void onBackPressed() {
		// Back is ignored while the loading dialog is present, because its dismiss listener is
		// what resets it to null.
		if(loadingDialog == null){
			exitToPrevious();
		}
	}
	
	/**
	 * Without network it shows a toast and dismisses loadingDialog, so the dialog is expected to
	 * exist when this runs.
	 */
	final void fetchAdvice(String account) {
		if(!app.isNetworkAvailable()){
			Navigator.showToast(this, getString(R.string.network_not_connected));
			loadingDialog.dismiss();
		}else{
			BabyApi.getInstance(this).addRecord(
					account, 
					null, 
					new WebUrlCallback(this));
		}
	}

	/**
	 * Reads the "value" array of key/value items and sets the matching MyApplication advice texts;
	 * unknown keys are skipped. If the array is missing, values.length() throws, and the catch
	 * block resets all six texts to their string resources.
	 */
	final void applyAdvice(JSONObject reply) {
		try {
			JSONArray values = reply.optJSONArray("value");
			String key;
			String value;
			for(int i=0; i<values.length(); i++){
				JSONObject item = values.optJSONObject(i);
				key = item.optString("key");
				value = item.optString("value");
				// Fallback order for each key: the server value, then the stored preference, then
				// the string resource. Example: an empty server value with no stored preference
				// gives R.string.use_advice, which is then stored for the next time.
				if(key.equals("use_advice_1")){
					if(CommonUtils.isNullOrText(value)){
						String advice = app.getPref("use_advice_1");
						
						if(CommonUtils.isNullOrText(advice)){
						
							advice = getString(R.string.use_advice);
						
						}
						MyApplication.useAdvice1 = advice; 
					}else{
						MyApplication.useAdvice1 = value;
					}
					app.putPref("use_advice_1", MyApplication.useAdvice1);
				}else if(key.equals("test_advice_6")){
					if(CommonUtils.isNullOrText(value)){
						String advice = app.getPref("test_advice_6");
						
						if(CommonUtils.isNullOrText(advice)){
						
							advice = getString(R.string.test_advice_1);
						
						}
						MyApplication.testAdvice6 = advice; 
					}else{
						MyApplication.testAdvice6 = value;
					}
					app.putPref("test_advice_6", MyApplication.testAdvice6);
				}else if(key.equals("test_advice_7")){
					if(CommonUtils.isNullOrText(value)){
						String advice = app.getPref("test_advice_7");
						
						if(CommonUtils.isNullOrText(advice)){
						
							advice = getString(R.string.test_advice_2);
						
						}
						MyApplication.testAdvice7 = advice; 
					}else{
						MyApplication.testAdvice7 = value;
					}
					app.putPref("test_advice_7", MyApplication.testAdvice7);
				}else if(key.equals("test_advice_8")){
					if(CommonUtils.isNullOrText(value)){
						String advice = app.getPref("test_advice_8");
						
						if(CommonUtils.isNullOrText(advice)){
						
							advice = getString(R.string.test_advice_3);
						
						}
						MyApplication.testAdvice8 = advice; 
					}else{
						MyApplication.testAdvice8 = value;
					}
					app.putPref("test_advice_8", MyApplication.testAdvice8);
				}else if(key.equals("test_advice_9")){
					if(CommonUtils.isNullOrText(value)){
						String advice = app.getPref("test_advice_9");
						
						if(CommonUtils.isNullOrText(advice)){
						
							advice = getString(R.string.test_advice_4);
						
						}
						MyApplication.testAdvice9 = advice; 
					}else{
						MyApplication.testAdvice9 = value;
					}
					app.putPref("test_advice_9", MyApplication.testAdvice9);
				}else if(key.equals("test_advice_10")){
					if(CommonUtils.isNullOrText(value)){
						String advice = app.getPref("test_advice_10");
						
						if(CommonUtils.isNullOrText(advice)){
						
							advice = getString(R.string.test_advice_5);
						
						}
						MyApplication.testAdvice10 = advice; 
					}else{
						MyApplication.testAdvice10 = value;
					}
					app.putPref("test_advice_10", MyApplication.testAdvice10);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			MyApplication.useAdvice1 = getString(R.string.use_advice);
			MyApplication.testAdvice6 = getString(R.string.test_advice_1);
			MyApplication.testAdvice7 = getString(R.string.test_advice_2);
			MyApplication.testAdvice8 = getString(R.string.test_advice_3);
			MyApplication.testAdvice9 = getString(R.string.test_advice_4);
			MyApplication.testAdvice10 = getString(R.string.test_advice_5);
		}
	}

	@SuppressLint("HandlerLeak")
	final Handler handler = new ForgetPswHandler(this);
	final Handler handler8 = handler;

	
	/**
	 * Each run takes one second off and reschedules itself. Starting from 60, the label shows (59)
	 * down to (1), and on the 60th run countdown reaches 0 and stopCountdown restores the button.
	 */
	Runnable countdownTask = new Runnable() {
		
		@Override
		public void run() {
			countdown--;
			if(countdown<=0){
				stopCountdown();
			}else{
				checkCodeButton.setText("("+countdown+")"+"重新获取");
				handler8.postDelayed(this, 1000);
			}
		}
	};
	
	/**
	 * The account must be 6 to 12 characters long, so 5 or 13 is rejected. The countdown starts as
	 * soon as the request is sent, without waiting for its reply.
	 */
	private void requestCheckCode() {
		if(!app.isNetworkAvailable()){
			ToastUtils.showToast(this, getString(R.string.network_not_connected),Toast.LENGTH_LONG);
		}else{
			account = accountEdit.getText().toString();
			if(CommonUtils.isNullOrText(account)){
				ToastUtils.showToast(this,
						getString(R.string.please_enter_account), Toast.LENGTH_LONG);
			}else if (account.length() < 6 || account.length() > 12) {
				ToastUtils.showToast(
						this,getString(R.string.account_not_length), Toast.LENGTH_LONG);
			} else {
				BabyApi.getInstance(this).getForgetPasswordCode(account, 
						new CheckNumCallback(this));
				checkCodeButton.setEnabled(false);
				countdown = 60;
				checkCodeButton.setText("("+countdown+")"+"重新获取");
				handler8.postDelayed(countdownTask, 1000);
			}
		}
	}
	
	/**
	 * Removes any pending tick before restoring the label and enabling the button, so no tick runs
	 * after the reset.
	 */
	final void stopCountdown(){
		handler8.removeCallbacks(countdownTask);
		checkCodeButton.setText(getString(R.string.get_checknum));
		checkCodeButton.setEnabled(true);
	}
	
	/**
	 * Checks run in order: all four fields filled, both passwords 6 to 16 characters long, then
	 * the two passwords equal. Only then is the dialog shown and the request sent.
	 */
	private void submitPswReset() {
		if(!app.isNetworkAvailable()){
			ToastUtils.showToast(this, getString(R.string.network_not_connected),Toast.LENGTH_LONG);
		}else{
			account = accountEdit.getText().toString();
			newPsw = newPswEdit.getText().toString();
			rePsw = rePswEdit.getText().toString();
			checkCode = checkCodeEdit.getText().toString();
			if(CommonUtils.isNullOrText(account) || CommonUtils.isNullOrText(newPsw) || 
					CommonUtils.isNullOrText(rePsw) || CommonUtils.isNullOrText(checkCode)){
				ToastUtils.showToast(this, getString(R.string.forget_msg_null),Toast.LENGTH_LONG);
			}else if(newPsw.length() < 6 || rePsw.length() < 6 || 
					newPsw.length() > 16 || rePsw.length() > 16 ){
				ToastUtils.showToast(this,
						getString(R.string.forget_psw_not_length),Toast.LENGTH_LONG);
			}else if(!newPsw.equals(rePsw)){
				ToastUtils.showToast(this,
						getString(R.string.forget_newpsw_isnot_repsw),Toast.LENGTH_LONG);
			}else{
				loadingDialog = new WarnDialog(ForgetPsw.this,R.layout.dialog_remind,
						R.style.mdialog, R.string.forget_reset_psw, 
						11);
				loadingDialog.setCancelable(false);
				loadingDialog.setOnDismissListener(new OnDismissListener() {
					@Override
					public void onDismiss(DialogInterface dialog) {
						loadingDialog = null;
					}
				});
				loadingDialog.show();
				
				BabyApi.getInstance(ForgetPsw.this).login(account, newPsw, checkCode,
						new ResetPswCallback(ForgetPsw.this));
			}
		}
	}		

	final void login() {
		// The listener is keyed by toString(), the same key used to remove it later.
		app.getService().addListener(toString(),this);
		//watcher on connection
		connectionWatcher = new TimeoutWatcher(this);
		
		// An existing dialog is reused and only its text changes.
		if(loadingDialog == null){
			loadingDialog = new WarnDialog(this, R.layout.dialog_remind, 
					R.style.mdialog, R.string.forget_login, 6);
		}
		loadingDialog.setContentText(getString(R.string.forget_login));
		BabyApi.getInstance(this).loginPersonal(account, newPsw, new LoginCallback(this));
	}

	final void connectAndLogin() {
		if(!app.isNetworkAvailable()){
			Navigator.showToast(this, getString(R.string.network_not_connected));
			loadingDialog.dismiss();
		}else{
			// The server host is stored Base64-encoded under "serverAddr" before the service login
			// starts.
			PrefUtils.putString(this, "serverAddr", Base64Utils.encode(ApiConstants.serverHost));
			if(app.getService()!=null){
				// The watcher starts only if login created it and it is not already running.
				if (connectionWatcher != null) {
					if(!connectionWatcher.running){
						connectionWatcher.start();
					}
				}
				app.getService().login(account,newPsw);
			}else{
				// Without a service the stored user is cleared and the failure appears through the
				// dialog, which then dismisses.
				UserAccount.getInstance(this).clearUser(this);
				loadingDialog.showToastAndDismiss(this, getString(R.string.login_fail));
			}
		}
	}
	/**
	 * 保存登录状态
	 */
	private void saveLoginState() {
		// Marks the first login as done, makes this user the current one in UserList, saves both,
		// passes the access token and expiry to BabyApi and refreshes the directories.
		UserAccount userAccount = UserAccount.initInstance(this, "");
		if (userAccount.isFirstLogin()) {
			userAccount.setFirstLogin(false);
		}
		UserList userList = UserList.getInstance();
		userList.setCurrentUser(userAccount.getUsername());
		PreferenceUtil.savePreferences(this, userList);
		PreferenceUtil.savePreferences(this, userAccount);
		BabyApi.setServerUrl(UserAccount.getInstance(this).getAccessToken());
		BabyApi.setExpireTime(UserAccount.getInstance(this).getAccessExpire());
		app.refreshDirs();
	}
	/**
	 * Removes the service listener only when the service is available.
	 */
	final void exitToPrevious(){
		if(app.getService() != null){
			app.getService().removeListener(toString());
		}
		Navigator.openLogin(ForgetPsw.this, initialAccount,1);
		finish();
		overridePendingTransition(R.anim.push_upscale_in, R.anim.push_down_out);
	}

	@Override
	public void onClick(View v) {
		if(!isClickAllowed()){
			return;
		}
		
		switch (v.getId()) {
		case R.id.returnBtn:
			exitToPrevious();
			break;
		case R.id.getchecknum:
			requestCheckCode();
			break;
		case R.id.enter:
			submitPswReset();
			break;
		}
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			Navigator.hideSoftInput(this);
			break;
		}
		return true;
	}

	@Override
	public void onResult(int type, String message) {
		// Results that arrive once the activity is finishing are ignored.
		if(!isFinishing()){
			// On success the dialog and watcher are cleared, the login type is set to 3, state is
			// saved, the listener is removed and Main replaces this screen.
			if (type == 0) {
				Log.i(TAG, "------connectedState = CONNECTED---reason = "+message);
				
				if(loadingDialog!=null && loadingDialog.isShowing()){
					loadingDialog.dismiss();
				}
				if(connectionWatcher != null){
					if(connectionWatcher.running){
						connectionWatcher.stop();
						connectionWatcher = null;
					}
				}
				app.setLoginType(3);
				saveLoginState();
				if(app.getService() != null){
					app.getService().removeListener(toString());
				}
				
				startActivity(new Intent(this, Main.class));
				finish();
			} else if (type == -1) {//登录失败
				Log.i(TAG, "------connectedState = DISCONNECTED---reason = "+message);
				if(loadingDialog!=null && loadingDialog.isShowing()){
					loadingDialog.dismiss();
				}
				if(connectionWatcher != null){
					if(connectionWatcher.running){
						connectionWatcher.stop();
						connectionWatcher = null;
					}
				}
				// On failure the server message is appended to the toast and the stored user is
				// cleared, and the screen stays open so the user can retry.
				ToastUtils.showToast(this, getString(R.string.request_failed)+message, Toast.LENGTH_LONG);
				UserAccount.getInstance(this).clearUser(this);
			}else if (type == 1) {
				// The connecting state is only logged.
				Log.i(TAG, "------connectedState = CONNECTING---reason = "+message);
			}
		}
	}
	
}
