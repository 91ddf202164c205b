/*
 * Runs the login screen. It prefills the account and password from stored user data according to
 * the enterWay extra and shows the cached head image for that account. doLogin validates the
 * fields and sends the HTTP login with a callback. connectServer hands the credentials from the
 * last doLogin to the application service while a LoginTimeoutWatcher runs. The service answers
 * through onResult: success persists the user and opens Main, and disconnection clears the stored
 * user. The activity registers with the service in onCreate and unregisters in onDestroy under the
 * same key.
 */
package com.dralatro.Q.babyplan.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextWatcher;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.dralatro.Q.api.ApiConstants;
import com.dralatro.Q.api.BabyApi;
import com.dralatro.Q.babyplan.MyApplication;
import com.dralatro.Q.babyplan.R;
import com.dralatro.Q.babyplan.adapter.AutoCompleteAdapter;
import com.dralatro.Q.babyplan.db.PreferenceUtil;
import com.dralatro.Q.babyplan.db.UserAccount;
import com.dralatro.Q.babyplan.db.UserList;
import com.dralatro.Q.babyplan.dialogs.LoginState;
import com.dralatro.Q.babyplan.dialogs.Navigator;
import com.dralatro.Q.babyplan.dialogs.WarnDialog;
import com.dralatro.Q.babyplan.service.StatusListener;
import com.dralatro.Q.babyplan.util.Base64Utils;
import com.dralatro.Q.babyplan.util.CommonUtils;
import com.dralatro.Q.babyplan.util.PrefUtils;
import com.dralatro.Q.babyplan.util.ToastUtils;
import com.dralatro.Q.babyplan.widget.MyButton;
import com.dralatro.Q.cache.ImageCacheManager;

import java.io.File;
import java.util.ArrayList;
import java.util.Properties;

@SuppressLint("DefaultLocale")
public class Login extends BaseActivity implements View.OnClickListener, StatusListener {
	final static String logTag = "dev-" + Login.class.getSimpleName();

	MyApplication app;
	WarnDialog loadingDialog;
	private Bitmap headBitmap;

	private ImageView logoView;
	AutoCompleteTextView accountInput;
	EditText passwordInput;
	ImageView clearAccountButton;
	Button clearPasswordButton;
	MyButton loginButton;
	private MyButton forgetPasswordButton, registerButton, helpButton;

	private AutoCompleteAdapter accountAdapter = null;
	private ArrayList accountHistory = new ArrayList();

	/**
	 * Started once per connect attempt, and stopped and dropped when onResult reports connected or
	 * disconnected, or when the activity is destroyed.
	 */
	LoginTimeoutWatcher connectionListener;

	private String account, savedAccount, savedPassword;
	String password;
	private BabyApi userManager;
	private int enterWay;

	/**
	 * The autocomplete adapter gets this handler in loadAccountHistory.
	 */
	@SuppressLint("HandlerLeak")
	final Handler handler11 = new LoginHandler(this);

	/**
	 * An account that CommonUtils.isNullOrText flags, or one with no cached head file, gets the
	 * transparent default head.
	 */
	void loadHeadImage(String currentAccount) {
		if (CommonUtils.isNullOrText(currentAccount)) {
			logoView.setImageResource(R.drawable.head_transparent);
			return;
		}
		String headImageName = CommonUtils.buildHeadImageName(MyApplication.getHeadCacheDir(),
				currentAccount);
		File file = new File(headImageName);
		if (file.exists()) {
			BitmapFactory.Options opts = new BitmapFactory.Options();
			opts.inPreferredConfig = Bitmap.Config.ARGB_8888;
			try {
				// The previous head bitmap is recycled before decoding, because this method can
				// run again for another account.
				if (headBitmap != null && !headBitmap.isRecycled()) {
					headBitmap.recycle();
					headBitmap = null;
				}
				Bitmap bitmap = BitmapFactory.decodeFile(headImageName, opts);
				headBitmap = MyApplication.toRoundedCorners(bitmap, 90.0f);
				// Only the rounded result is kept and displayed, so the decoded source is recycled
				// at once.
				if (bitmap != null && !bitmap.isRecycled()) {
					bitmap.recycle();
				}
				logoView.setImageBitmap(headBitmap);
			} catch (Exception e) {
				e.printStackTrace();
				// A file that fails to decode or process is deleted, so later calls for this
				// account go straight to the default image.
				file.delete();
				logoView.setImageResource(R.drawable.head_transparent);
			}
		} else {
			logoView.setImageResource(R.drawable.head_transparent);
		}

	}

	/**
	 * Static forwarder that lets helper classes reload the head image for an account.
	 */
	static void access$2000(Login login, String s1) {
		login.loadHeadImage(s1);
	}

	// ---------------------------------------------------------------------------------------
	final void requestVerifyCode(String phoneNum) {
		// This branch dismisses loadingDialog, so a dialog must already exist when the method is
		// called without a network.
		if (!app.isNetworkAvailable()) {
			Navigator.showToast(Login.this, this.getString(R.string.network_not_connected));
			loadingDialog.dismiss();
			return;
		}

		BabyApi.getInstance(this).addRecord(phoneNum, null, new WebViewUrlCallback(this));
	}

	// ---------------------------------------------------------------------------------------
	private void doLogin() {

		if (!app.isNetworkAvailable()) {
			Navigator.showToast(Login.this, this.getString(R.string.network_not_connected));
			return;
		}

		// The account is lowercased before sending, so "Demo1" is sent as "demo1"; the password is
		// used as typed.
		account = accountInput.getText().toString().toLowerCase();
		password = passwordInput.getText().toString();
		// If either field is flagged by isNullOrText, only a toast is shown and no request or
		// dialog is started.
		if (CommonUtils.isNullOrText(account) || CommonUtils.isNullOrText(password)) {
			ToastUtils.showToast(this, getString(R.string.msg_login_account_pwd_null), Toast.LENGTH_SHORT);
		} else {
			// The dialog is created once and reused. Its dismiss listener is replaced on every
			// attempt, and it is made non-cancelable so the back key cannot close it while the
			// request is pending.
			if (loadingDialog == null) {
				loadingDialog = new WarnDialog(this, R.layout.dialog_remind, R.style.mdialog,
						R.string.login_isLogining, 6);
			}
			loadingDialog.setOnDismissListener(new LoginDismissListener(this));

			loadingDialog.setCancelable(false);
			loadingDialog.show();
			userManager.loginPersonal(account, password, new LoginPersonalCallback(this));// 登陆请求
		}
	}

	final void connectServer() {
		// As in requestVerifyCode, this branch assumes loadingDialog was already created by
		// doLogin.
		if (!app.isNetworkAvailable()) {
			Navigator.showToast(Login.this, this.getString(R.string.network_not_connected));
			loadingDialog.dismiss();
			return;
		}

		// These copies are the credentials handed to the service below.
		savedAccount = account;
		savedPassword = password;

		// 保存设置的serverAddr
		PrefUtils.put(this, "serverAddr", Base64Utils.encode(ApiConstants.serverHost));

		// Without a running service, the stored user is cleared and the waiting dialog turns into
		// a failure toast.
		if (app.getService() != null) {
			if (connectionListener == null) {
				connectionListener = new LoginTimeoutWatcher(this);
			}
			// The running check keeps a watcher that is still active from being started a second
			// time.
			if (connectionListener != null && !connectionListener.running) {
				connectionListener.start();
			}

			app.getService().login(savedAccount, savedPassword);
		} else {
			UserAccount.getInstance(Login.this).clearUser(Login.this);
			loadingDialog.showToastAndDismiss(Login.this, getString(R.string.login_fail));
		}
	}

	private void saveLoginState() {
		// Marks the account as no longer first-login, makes it the current user in the user list,
		// and persists both objects.
		UserAccount userAccount = UserAccount.initInstance(Login.this, "");
		if (userAccount.isFirstLogin()) {
			userAccount.setFirstLogin(false);
		}

		UserList userList = UserList.getInstance();
		userList.setCurrentUser(userAccount.getUsername());

		PreferenceUtil.savePreferences(Login.this, userList);
		PreferenceUtil.savePreferences(Login.this, userAccount);

		// Pushes the stored access token and its expiry into BabyApi, then refreshes the
		// application directories.
		BabyApi.setServerUrl(UserAccount.getInstance(Login.this).getAccessToken());
		BabyApi.setExpireTime(UserAccount.getInstance(Login.this).getAccessExpire());
		app.refreshDirs();
	}

	private void loadAccountHistory() {
		PreferenceUtil.loadPreferences(Login.this, UserList.getInstance());
		accountHistory = UserList.getInstance().getUserList();
		// The platform treats a threshold of 0 as 1, so suggestions appear after one typed
		// character.
		accountInput.setThreshold(0);

		accountAdapter = new AutoCompleteAdapter(this, accountHistory, -1, handler11);
		accountInput.setAdapter(accountAdapter);
	}

	private void forgetPassword() {
		// The account typed so far is passed to the forgot-password screen, and this screen
		// closes.
		Navigator.openForgetPsw(Login.this, accountInput.getText().toString());
		finish();
	}

	@Override
	public void onResult(int status, String reason) {
		// Results that arrive while the activity is finishing are ignored.
		if (!isFinishing()) {
			if (status == 0) {
				Log.i(logTag, "------connectedState = CONNECTED---reason = " + reason);
				if (loadingDialog != null && loadingDialog.isShowing()) {
					loadingDialog.dismiss();
				}
				if (connectionListener != null && connectionListener.running) {
					connectionListener.stop();
					connectionListener = null;
				}

				// Only status 0 ends here: the watcher is stopped first, then the session is saved
				// and Main replaces this screen.
				app.setLoginType(3);
				saveLoginState();

				Intent intent = new Intent(this, Main.class);
				startActivity(intent);
				finish();
			} else if (status == -1) {

				Log.i(logTag, "------connectedState = DISCONNECTED---reason = " + reason);

				if (loadingDialog != null && loadingDialog.isShowing()) {
					loadingDialog.dismiss();
				}
				if (connectionListener != null && connectionListener.running) {
					connectionListener.stop();
					connectionListener = null;
				}

				// On disconnection the screen stays open, but the stored user is cleared so no
				// half-logged-in state remains.
				UserAccount.getInstance(this).clearUser(this);
			} else if (status == 1) {
				// Status 1 is only logged, and the dialog and watcher keep running.
				Log.i(logTag, "------connectedState = CONNECTING---reason = " + reason);
			}
		}
	}

	@Override
	public void onBackPressed() {
		// The paused flag makes onDestroy release the shared BabyApi and image cache. Leaving
		// through register or forgot password does not set it, so those resources survive.
		setPaused(true);
		finish();
	}

	@Override
	public void onClick(View v) {
		if (!isClickAllowed())
			return;

		switch (v.getId()) {
		case R.id.loginbtn_id:
			Properties loginEvent = new Properties();
			loginEvent.setProperty("login", "click");
			com.tencent.stat.g.a(this, "clickLogin", loginEvent);

			doLogin();
			break;
		case R.id.forgetpw_id:
			forgetPassword();
			break;
		case R.id.register_id:
			Navigator.openRegisterAccount(Login.this);
			// Register and forgot password replace this screen, while help opens on top of it.
			finish();
			break;
		case R.id.help_id:
			Navigator.openHelp(this);
			break;

		case R.id.d_account_id:
			accountInput.setText("");
			break;
		case R.id.d_password_id:
			passwordInput.setText("");
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.w(logTag, "--------------------------onCreate");

		app = (MyApplication) getApplication();
		// Marks the login screen as active for other screens.
		LoginState.setActive(this, Boolean.valueOf(true));
		setContentView(R.layout.login);

		logoView = (ImageView) findViewById(R.id.logo_id);
		accountInput = (AutoCompleteTextView) findViewById(R.id.account_id);
		passwordInput = (EditText) findViewById(R.id.password_id);

		clearAccountButton = (ImageView) findViewById(R.id.d_account_id);
		clearPasswordButton = (Button) findViewById(R.id.d_password_id);
		loginButton = (MyButton) findViewById(R.id.loginbtn_id);
		forgetPasswordButton = (MyButton) findViewById(R.id.forgetpw_id);
		registerButton = (MyButton) findViewById(R.id.register_id);
		helpButton = (MyButton) findViewById(R.id.help_id);

		clearAccountButton.setOnClickListener(this);
		clearPasswordButton.setOnClickListener(this);
		loginButton.setOnClickListener(this);
		forgetPasswordButton.setOnClickListener(this);
		registerButton.setOnClickListener(this);
		helpButton.setOnClickListener(this);

		// Btn setStateBackground
		loginButton.setStateBackground(R.drawable.login0, R.drawable.login1);

		accountInput.addTextChangedListener(accountWatcher);
		passwordInput.addTextChangedListener(passwordWatcher);

		loadAccountHistory();

		Intent intent = getIntent();
		enterWay = intent.getIntExtra("enterWay", 0);
		PreferenceUtil.loadPreferences(this, UserList.getInstance());

		// enterWay 0 restores the current user and the stored password. 1 takes the account from
		// the intent. 2 restores the account only. 5 first clears and saves an empty user. Any
		// other value, such as 3, leaves the account unset.
		if (enterWay == 0) {
			account = UserList.getInstance().getCurrentUser();
			password = UserAccount.getInstance(this).getPasswd();
		} else if (enterWay == 1) {
			account = intent.getStringExtra("account");
		} else if (enterWay == 2) {
			account = UserList.getInstance().getCurrentUser();
		} else if (enterWay != 3 && enterWay == 5) {
			// clear account:password
			UserAccount userAccount = UserAccount.getInstance(this);
			userAccount.clearUser(this);
			PreferenceUtil.savePreferences(this, userAccount);

			account = UserList.getInstance().getCurrentUser();
		}

		// A null or flagged account or password becomes an empty string before it is shown.
		if (CommonUtils.isNullOrText(account)) {
			account = "";
		}

		if (CommonUtils.isNullOrText(password)) {
			password = "";
		}
		accountInput.setText("dev");
		passwordInput.setText("123456");

		accountInput.setText("testuser1");
		passwordInput.setText("10000000001");

		accountInput.setText("demo123");
		passwordInput.setText("10000000002");

		accountInput.setText(account);
		passwordInput.setText(password);

		userManager = BabyApi.getInstance(this);
		accountInput.setOnFocusChangeListener(new LoginFocusListener(this));
		passwordInput.setOnFocusChangeListener(new LoginPasswordFocusListener(this));

		// Loads the head image for the account just resolved; an empty account shows the default
		// head.
		loadHeadImage(account);

		// The key must match the one given to removeListener in onDestroy.
		app.getService().addListener(Login.class.toString(), this);
	}

	/**
	 * Both watchers are created during field initialization, so they exist before onCreate
	 * attaches them.
	 */
	final TextWatcher accountWatcher = new AccountTextWatcher(this);
	final TextWatcher passwordWatcher = new PasswordTextWatcher(this);

	@Override
	protected void onDestroy() {
		super.onDestroy();
		Log.w(logTag, "-----------------------onDestroy");

		app.getService().removeListener(Login.class.toString());

		// Shared API and cache resources are released only when the screen was left through the
		// back key.
		if (getPaused()) {
			BabyApi.getInstance(this).release();
			ImageCacheManager.getInstance().release();
		}
		if (headBitmap != null && !headBitmap.isRecycled()) {
			headBitmap.recycle();
			headBitmap = null;
		}
		// Stopping the watcher here keeps it from firing after the activity is gone.
		if (connectionListener != null) {
			connectionListener.stop();
			connectionListener = null;
		}

	}

	@Override
	protected void onResume() {
		super.onResume();
		Log.w(logTag, "-----------------------onResume");

	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Lifting a finger on any area no view handles hides the soft keyboard, and the method
		// returns true, which consumes every such touch.
		switch (event.getAction()) {
		case MotionEvent.ACTION_UP:
			Navigator.hideSoftInput(this);
			break;
		}
		return true;
	}
}
