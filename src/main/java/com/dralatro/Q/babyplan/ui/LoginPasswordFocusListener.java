package com.dralatro.Q.babyplan.ui;

import android.view.View;

import com.dralatro.Q.babyplan.MyApplication;
import com.dralatro.Q.babyplan.R;

/**
 * Same as LoginFocusListener: every focus change, gained or lost, passes the login layout and the
 * login button to MyApplication.waitForLayout.
 */
class LoginPasswordFocusListener implements View.OnFocusChangeListener {

	final Login login;
    LoginPasswordFocusListener(Login login) {
        this.login = login;
    }
	public void onFocusChange(View v, boolean hasFocus) {
		MyApplication.waitForLayout(login.findViewById(R.id.login_layout), login.loginButton);
	}
}
