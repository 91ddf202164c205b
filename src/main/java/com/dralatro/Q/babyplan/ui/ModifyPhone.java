/*
 * Lets the user submit a new mobile number for the account. onCreate inflates the phone scene into
 * the shared holder layout and wires up the title bar, the enter button, the swipe-back layout and
 * a focus listener. A tap on enter runs submitNewPhone, which checks the network and the number,
 * then shows a loading dialog and sends the request, with ModifyPhoneCallback taking the reply.
 * The loadingDialog field links that submission to onBackPressed, which does nothing while the
 * dialog is set.
 */
package com.dralatro.Q.babyplan.ui;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dralatro.Q.api.BabyApi;
import com.dralatro.Q.babyplan.MyApplication;
import com.dralatro.Q.babyplan.R;
import com.dralatro.Q.babyplan.dialogs.Navigator;
import com.dralatro.Q.babyplan.dialogs.WarnDialog;
import com.dralatro.Q.babyplan.util.CommonUtils;
import com.dralatro.Q.babyplan.util.ToastUtils;
import com.dralatro.Q.babyplan.widget.MyButton;
import com.dralatro.Q.babyplan.widget.SlidReturnLayout;

public class ModifyPhone extends BaseActivity implements View.OnClickListener, View.OnFocusChangeListener {
	private MyApplication app;
	/**
	 * Stays null until a submission passes every check; each such submission then creates a new
	 * dialog, never reusing the old one.
	 */
	WarnDialog loadingDialog;

	EditText newPhoneInput;
	private MyButton enterButton;
	/**
	 * Holds the text read at submission time, so edits made to the field after that do not change
	 * it.
	 */
	String newPhone;

	private BabyApi userManager;

	@SuppressLint("HandlerLeak")
	final Handler handler12 = new ModifyPhoneHandler(this);

	// 提交号码
	private void submitNewPhone() {

		// The checks run in a fixed order: network, empty, length, then format. The first one that
		// fails shows a long toast and sends nothing. For example, "1380013800" has 10 characters,
		// so it stops at the length check and isMobileNumber is never called.
		if (!app.isNetworkAvailable()) {
			ToastUtils.showToast(this, this.getString(R.string.network_not_connected), Toast.LENGTH_LONG);
		} else {
			newPhone = newPhoneInput.getText().toString();
			// 验证号码
			if (CommonUtils.isNullOrText(newPhone)) {
				ToastUtils.showToast(this, getString(R.string.phone_isempty), Toast.LENGTH_LONG);
			} else if (newPhone.length() != 11) {
				ToastUtils.showToast(this, getString(R.string.isnot_phone_length), Toast.LENGTH_LONG);
			} else if (!CommonUtils.isMobileNumber(newPhone)) {
				ToastUtils.showToast(this, getString(R.string.isnot_phone_format), Toast.LENGTH_LONG);
			} else {
				// 提交请求 绑定新号码
				loadingDialog = new WarnDialog(this, R.layout.dialog_remind, R.style.mdialog,
						R.string.modifying_phone, 9);

				// With cancelable off, the back key cannot close the dialog while the request is
				// pending; onBackPressed also ignores back while the field is set.
				loadingDialog.setCancelable(false);
				loadingDialog.setOnDismissListener(new ModifyPhoneDismissListener(this));
				loadingDialog.show();

				// Only the fourth argument, the new phone, carries a value; the first three are
				// passed as null.
				BabyApi.getInstance(this).modifyUserInfo(null, null, null, newPhone, new ModifyPhoneCallback(this));
			}
		}

	}

	private MyButton returnButton, menuButton;
	private TextView titleText;

	final void closeWithAnimation() {
		// The keyboard is hidden before finishing so it does not stay up over the previous screen.
		Navigator.hideSoftInput(this);
		finish();
		overridePendingTransition(R.anim.push_leftscale_in,
				R.anim.push_right_out);
	}

	@Override
	public void onBackPressed() {
		// Back is ignored once a submission has created loadingDialog and until it is set to null
		// again.
		if (loadingDialog == null)
			closeWithAnimation();
	}

	@Override
	public void onClick(View v) {
		if (!isClickAllowed())
			return;

		switch (v.getId()) {
		case R.id.returnBtn:
			closeWithAnimation();
			break;
		case R.id.enter:
			submitNewPhone();
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.w("dev-ModifyPhone", "--------------------------onCreate");

		app = (MyApplication) getApplication();
		initialized = true;
		setContentView(R.layout.common_holder);

		RelativeLayout holder = (RelativeLayout) this.findViewById(R.id.holder);
		// With a null parent the scene root's layout_ attributes are dropped, and addView gives it
		// the holder's default parameters.
		View sceneRootView = LayoutInflater.from(this).inflate(R.layout.modify_phone_scene, null, false);
		// The scene is added to the holder before any lookups, because the buttons, the title and
		// the phone field below are found inside it.
		holder.addView(sceneRootView);

		returnButton = (MyButton) findViewById(R.id.returnBtn);
		returnButton.setOnClickListener(this);
		returnButton.setStateBackground(R.drawable.back0, R.drawable.back1);

		titleText = (TextView) findViewById(R.id.title_text);
		titleText.setText(R.string.modify_phone);

		menuButton = (MyButton) findViewById(R.id.menuBtn);
		menuButton.setOnClickListener(this);
		menuButton.setStateBackground(R.drawable.menu0, R.drawable.menu1);
		menuButton.setVisibility(View.INVISIBLE);

		enterButton = (MyButton) findViewById(R.id.enter);
		enterButton.setOnClickListener(this);
		enterButton.setStateBackground(R.drawable.login0, R.drawable.login1);

		newPhoneInput = (EditText) findViewById(R.id.new_phone);

		// Assigned before the focus listener is set below, because onFocusChange passes
		// slideLayout to waitForLayout.
		slideLayout = (SlidReturnLayout) findViewById(R.id.slidreturn_layout);
		slideLayout.setSlidReturn(new ModifyPhoneActionListener(this));

		userManager = BabyApi.getInstance(this);
		newPhoneInput.setOnFocusChangeListener(this);

		// Work in ModifyPhoneStarter is deferred by 500 ms after creation.
		handler12.postDelayed(new ModifyPhoneStarter(this), 500);
	}

	private SlidReturnLayout slideLayout;

	@Override
	protected void onDestroy() {
		super.onDestroy();
		Log.w("dev-ModifyPhone", "-----------------------onDestroy");
	}

	/**
	 * Passes the swipe layout and the enter button to waitForLayout, which works from both views.
	 */
	@Override
	public void onFocusChange(View view, boolean hasFocus) {
		// Runs on every focus change of the phone field, gaining or losing focus alike.
		MyApplication.waitForLayout(slideLayout, enterButton);
	}

	@Override
	protected void onResume() {
		super.onResume();
		Log.w("dev-ModifyPhone", "-----------------------onResume");
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_UP:
			Navigator.hideSoftInput(this);
			break;
		}
		// Every touch is consumed. Lifting a finger on an area no child handles hides the
		// keyboard.
		return true;
	}
}
