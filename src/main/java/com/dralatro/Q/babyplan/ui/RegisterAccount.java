/*
 * Collects an account name, password and phone number, asks the server for an SMS verification
 * code, and then submits a registration. requestCheckCode validates the three fields and stores
 * them in accountText, passwordText and phoneText. It then starts the code request and a 60-second
 * countdown on the resend button, driven by countdownRunnable on handler. register validates those
 * stored values plus the typed code, then shows a non-cancellable dialog while the registration
 * call runs. Leaving through the return button or back key opens the login screen before
 * finishing.
 */
package com.dralatro.Q.babyplan.ui;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dralatro.Q.babyplan.util.CommonUtils;
import com.dralatro.Q.babyplan.util.ToastUtils;
import com.dralatro.Q.babyplan.dialogs.Navigator;
import com.dralatro.Q.babyplan.dialogs.WarnDialog;
import com.dralatro.Q.babyplan.widget.MyButton;
import com.dralatro.Q.babyplan.widget.SlidReturnLayout;
import com.dralatro.Q.api.BabyApi;
import com.dralatro.Q.babyplan.MyApplication;
import com.dralatro.Q.babyplan.R;

public class RegisterAccount extends BaseActivity implements View.OnClickListener, View.OnFocusChangeListener {
		
	/**
	 * Shared by the countdown runnable and the delayed keyboard task posted in onCreate; onDestroy
	 * removes only countdownRunnable from it.
	 */
	@SuppressLint("HandlerLeak")
	final Handler handler = new RegisterAccountHandler(this);
	MyApplication app;
	private MyButton backButton;
	private TextView titleText;
	private MyButton menuButton;
	
	private MyButton enterButton;
	EditText accountInput;
	EditText passwordInput;
	private EditText phoneInput;
	private EditText checkCodeInput;
	
	private SlidReturnLayout slideLayout;
	
	/**
	 * Filled by requestCheckCode and read again by register, so editing a field after requesting a
	 * code does not change what is submitted.
	 */
	String accountText;
	String passwordText;
	String phoneText;
	MyButton getCheckNumButton;
	private String checkCodeText;//用户输入的验证码
	/**
	 * Seconds left on the resend button; set to 60 each time a code is requested.
	 */
	int countdown;
	/**
	 * While this is null or empty, register skips the comparison with the typed code and relies on
	 * the empty-code check alone.
	 */
	String checkCode;
	/**
	 * Non-null once registration has been submitted; onBackPressed checks it to keep the user here
	 * during the request.
	 */
	WarnDialog remindDialog;

	Runnable countdownRunnable = new CheckNumCountdown2(this);
	
	private void requestCheckCode(){ // 向服务器请求短信验证码
        // The network check comes before any field is read, so an offline tap gives only the
        // connection toast.
        if (!app.isNetworkAvailable()) {
        	ToastUtils.showToast(RegisterAccount.this, getString(R.string.network_not_connected), Toast.LENGTH_LONG);
        } else{
			accountText = accountInput.getText().toString();
			passwordText = passwordInput.getText().toString();
			phoneText = phoneInput.getText().toString();
			// Checks run in order and stop at the first failure, so one toast appears; an empty
			// phone is reported before a 5-character account.
			if (CommonUtils.isNullOrText(accountText) || CommonUtils.isNullOrText(passwordText) || CommonUtils.isNullOrText(phoneText)) { // 用户账号和密码输入框不能为空
				ToastUtils.showToast(RegisterAccount.this, getString(R.string.modify_psw_null), Toast.LENGTH_LONG);
			} else {
				// Length 6 to 12 inclusive: "abcde" (5) is rejected, "abcdef" (6) passes.
				if (!(accountText.length() >= 6 && accountText.length() <= 12)) { // 账号的位数不对
					ToastUtils.showToast(RegisterAccount.this, getString(R.string.account_not_length), Toast.LENGTH_LONG);
				} else {
					// Password length 6 to 16 inclusive.
					if (!(passwordText.length() >= 6 && passwordText.length() <= 16)) { // 密码的位数不对
						ToastUtils.showToast(RegisterAccount.this, getString(R.string.modify_psw_not_length), Toast.LENGTH_LONG);
					} else {
						if (!CommonUtils.isMobileNumber(phoneText)) {
							ToastUtils.showToast(RegisterAccount.this, getString(R.string.isnot_phone_format), Toast.LENGTH_LONG);
						} else { // 请求短信验证码
							BabyApi.getInstance(this).getCheckCode(accountText, phoneText, new CheckNumCallback2(RegisterAccount.this));
							// Disabling the button stops a second request while the countdown
							// runs.
							getCheckNumButton.setEnabled(false); // 使按钮不可用
							// The label starts at "(60)重新获取"; the first countdown tick runs one
							// second later on handler.
							countdown = 60;
							getCheckNumButton.setText("("+ countdown + ")重新获取");
							handler.postDelayed(countdownRunnable, 1000);
						}
					}
				}
			}
        }
	}
	
	private void register(){ // 点击注册按钮
		if (!app.isNetworkAvailable()) {
        	ToastUtils.showToast(RegisterAccount.this, getString(R.string.network_not_connected), Toast.LENGTH_LONG); // 网络没有连接
        } else{
			checkCodeText = checkCodeInput.getText().toString();
			// This comparison runs before the field checks, so a mismatched code is reported even
			// when other values are also invalid.
			if ((!CommonUtils.isNullOrText(checkCode)) && (!checkCodeText.equals(checkCode))) { // 不和获取到的短信验证码一样
				ToastUtils.showToast(RegisterAccount.this, getString(R.string.enter_checkcode_error), Toast.LENGTH_LONG);
			} else {
				// These are the values stored by requestCheckCode; if no code was ever requested
				// they are still null and this toast appears.
				if ((CommonUtils.isNullOrText(accountText) || CommonUtils.isNullOrText(passwordText))) { // 用户账号和密码输入框不能为空
					ToastUtils.showToast(RegisterAccount.this,getString(R.string.modify_psw_null), Toast.LENGTH_LONG);
				} else {
					if (!(accountText.length() >= 6 && accountText.length() <= 12)) { // 账号的位数不对
						ToastUtils.showToast(RegisterAccount.this,getString(R.string.account_not_length), Toast.LENGTH_LONG);
					} else {
						if (!(passwordText.length() >= 6 && passwordText.length() <= 16)) { // 密码的位数不对
							ToastUtils.showToast(RegisterAccount.this,getString(R.string.modify_psw_not_length), Toast.LENGTH_LONG);
						} else {
							if (!CommonUtils.isMobileNumber(phoneText)) { // 电话号码不对
								ToastUtils.showToast(RegisterAccount.this, getString(R.string.isnot_phone_format), Toast.LENGTH_LONG);
							} else if (CommonUtils.isNullOrText(checkCodeText)) {
								ToastUtils.showToast(RegisterAccount.this, getString(R.string.enter_checknum), Toast.LENGTH_LONG);
							}  else { // 提交信息;
								// The dialog is not cancellable and its dismiss listener is
								// attached before show, so the user waits for RegisterCallback and
								// the dismissal is always seen.
								remindDialog = new WarnDialog(RegisterAccount.this, R.layout.dialog_remind, R.style.mdialog, R.string.registing_account, 14);
								remindDialog.setCancelable(false);
								remindDialog.setOnDismissListener(new RegisterDialogDismissListener(this));
								remindDialog.show();
								BabyApi.getInstance(this).registerAccount(accountText, passwordText, phoneText, checkCodeText, new RegisterCallback(RegisterAccount.this));
							}
						}
					}
				}
	        }
	    }
	}
	
	final void closeWithAnimation() {
		// The login screen is opened with an empty string and 3 before this screen finishes.
		Navigator.openLogin(this, "", 3);
		finish();
		// Called after finish so the exit animation replaces the default one.
		overridePendingTransition(R.anim.push_upscale_in, R.anim.push_down_out);
	}

	@Override
	public void onBackPressed() {
		// Once remindDialog has been created the back key does nothing.
		if (remindDialog == null) {
			closeWithAnimation();
		}
	}
	
	@Override
	public void onClick(View v) {
		// isClickAllowed comes from BaseActivity; a rejected click is dropped before any action.
		if (!isClickAllowed()) {
			return;
		}
		switch (v.getId()) {
		case R.id.returnBtn:
			closeWithAnimation();
			break;
		case R.id.enter:
			register();
			break;
		case R.id.getchecknum:
			requestCheckCode();
			break;
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.w("lqn-RegisterAccount", "--------------------------onCreate");
        app = (MyApplication) getApplication();

        setContentView(R.layout.common_holder);
        backButton = (MyButton) findViewById(R.id.returnBtn);
		backButton.setOnClickListener(this);
		backButton.setStateBackground(R.drawable.back0, R.drawable.back1);

        titleText = (TextView) findViewById(R.id.title_text);
        titleText.setText(R.string.register_account);
		
		menuButton = (MyButton) findViewById(R.id.menuBtn);
		menuButton.setOnClickListener(this);
		menuButton.setStateBackground(R.drawable.menu0, R.drawable.menu1);
		menuButton.setVisibility(View.INVISIBLE);

        LayoutInflater inflater = LayoutInflater.from(this);
        RelativeLayout holder = (RelativeLayout) findViewById(R.id.holder);
        // The register form is added into the shared holder, so the ids below are found only after
        // addView.
        holder.addView(inflater.inflate(R.layout.register, null, false));
        enterButton = (MyButton) findViewById(R.id.enter);
        enterButton.setOnClickListener(this);
        enterButton.setStateBackground(R.drawable.login0, R.drawable.login1);
        getCheckNumButton = (MyButton) findViewById(R.id.getchecknum);
        getCheckNumButton.setOnClickListener(this);
        getCheckNumButton.setStateBackground(R.drawable.common_btn0, R.drawable.common_btn1);
        accountInput = (EditText) findViewById(R.id.account);
        passwordInput = (EditText) findViewById(R.id.psw);
        phoneInput = (EditText) findViewById(R.id.phone);
        checkCodeInput = (EditText) findViewById(R.id.entercheck);
        slideLayout = (SlidReturnLayout) findViewById(R.id.slidreturn_layout);
        slideLayout.setSlidReturn(new RegisterAccountRetryListener(this));
        
        CheckBox box = (CheckBox) findViewById(R.id.checkBox1);
        box.setOnCheckedChangeListener(new PasswordVisibilityListener(this));
		
		// KeyboardShowTask runs 500 ms after creation through handler.
		handler.postDelayed(new KeyboardShowTask(this), 500);
	}

	@Override
	protected void onDestroy() {
		// Removing pending ticks stops the countdown from updating the button after the activity
		// is gone.
		handler.removeCallbacks(countdownRunnable);
		super.onDestroy();
		Log.w("lqn-RegisterAccount", "-----------------------onDestroy");
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Returning true consumes every touch that reaches the activity; lifting a finger hides
		// the keyboard.
		switch(event.getAction()) {
		case MotionEvent.ACTION_UP:
			Navigator.hideSoftInput(this);
			break;
		}
		return true;
	}

	@Override
	public void onFocusChange(View view, boolean isFocused) {
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		Log.w("lqn-RegisterAccount", "-----------------------onResume");
	}
}
