/*
 * Handles login-flow messages on the handler's thread and ignores them once the activity is
 * finishing. A 2000 response is parsed into a fresh UserAccount and, if valid, leads to
 * requestVerifyCode. 2028 stores advice, sets login type 1 and connects to the server. Failures
 * and the 3001 timeout clear the stored user and show a toast.
 */
package com.dralatro.Q.babyplan.ui;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.dralatro.Q.babyplan.R;
import com.dralatro.Q.babyplan.db.PreferenceUtil;
import com.dralatro.Q.babyplan.db.UserAccount;
import com.dralatro.Q.babyplan.db.UserList;
import com.dralatro.Q.babyplan.util.ToastUtils;

import org.json.JSONObject;

class LoginHandler extends Handler {

    final Login login;

    LoginHandler(Login login) {
        this.login = login;
    }

    public void handleMessage(Message msg) {
        if (login.isFinishing()) {
            return;
        }
        if (msg.what == 3000) {
            String user = (String) msg.obj;
            // The saved list is loaded first, so updateUserList works on the stored entries; the
            // result is then written back.
            PreferenceUtil.loadPreferences(login, UserList.getInstance());
            UserList.getInstance().updateUserList(false, user);
            PreferenceUtil.savePreferences(login, UserList.getInstance());
        } else if (msg.what == 2000) {
            // resetInstance with an empty name starts from a fresh account, and parseLogin's
            // return value decides success or login_fail.
            UserAccount userAccount = UserAccount.resetInstance(login, "");
            if (userAccount.parseLogin(msg.obj.toString(), login.password)) {
                // Preferences are loaded after the first parse and parseLogin runs once more, so
                // the response is applied last before the access token is read.
                PreferenceUtil.loadPreferences(login, userAccount);
                userAccount.parseLogin(msg.obj.toString(), login.password);
                login.requestVerifyCode(userAccount.getAccessToken());
            } else {
                login.loadingDialog.showToastAndDismiss(login, R.string.login_fail);
            }
        } else if (msg.what == 2001) {
            // 2001 shows the text carried in msg.obj.
            login.loadingDialog.showToastAndDismiss(login, msg.obj.toString());
        } else if (msg.what == 2028) {
            login.app.parseAdvice(login, (JSONObject) msg.obj);
            login.app.setLoginType(1);
            login.connectServer();
        } else if ((msg.what == 2029) || (msg.what == 2008)) {
            UserAccount.getInstance(login).clearUser(login);
            login.loadingDialog.showToastAndDismiss(login, login.getString(R.string.login_fail));
        } else if (msg.what == 3001) {
            // On timeout, a running connection listener is stopped and an open loading dialog is
            // closed before the user is cleared; both are null-checked first.
            if ((login.connectionListener != null) && (login.connectionListener.running)) {
                login.connectionListener.stop();
            }
            if ((login.loadingDialog != null) && (login.loadingDialog.isShowing())) {
                login.loadingDialog.dismiss();
            }
            UserAccount.getInstance(login).clearUser(login);
            ToastUtils.showToast(login, R.string.timeout_try_again, Toast.LENGTH_LONG);
        }
    }
}
