/*
 * Runs the forgot-password flow on ForgetPsw's handler thread, one message code per network
 * result. The verification-code reply (110/111) updates the number text. A reset reply (112) with
 * success true calls login(); the login response (2000) is parsed into an account and leads to
 * fetchAdvice(), whose reply (2028) is applied, sets the login type to 1 and calls
 * connectAndLogin(). Failures (113, 2001, 2029) and the 3001 timeout from TimeoutWatcher end in a
 * toast, and the shared loading dialog is dismissed when present.
 */
package com.dralatro.Q.babyplan.ui;

import android.os.Handler;
import android.os.Message;

import com.dralatro.Q.babyplan.R;
import com.dralatro.Q.babyplan.db.PreferenceUtil;
import com.dralatro.Q.babyplan.db.UserAccount;
import com.dralatro.Q.babyplan.util.CommonUtils;
import com.dralatro.Q.babyplan.util.ToastUtils;

import java.util.Properties;

import org.json.JSONObject;

class ForgetPswHandler extends Handler {
    final ForgetPsw activity;

    ForgetPswHandler(ForgetPsw forgetpsw) {
        activity = forgetpsw;
    }

    public void handleMessage(Message message) {
        if (activity.isFinishing()) {
            return;
        }

        if (message.what == 110) {
            // obj is cast straight to JSONObject with no catch, so a different response type
            // throws here.
            JSONObject res = (JSONObject) message.obj;
            String mobile = res.optString("mobile");
            if (CommonUtils.isNullOrText(mobile)) {
                activity.numberText
                        .setText(activity
                                .getString(R.string.send_msgcheck_fail));
                activity.stopCountdown();
            } else {
                // All but the last five characters are kept and five stars appended: "13812345678"
                // shows as "（已发送至138123*****)".
                mobile = (new StringBuilder("（已发送至")).append(
                        mobile.substring(0, mobile.length() - 5)).append(
                        "*****)").toString();
                activity.numberText.setText(mobile);
            }
        } else if (message.what == 111) {
            activity.numberText.setText(message.obj.toString());
            activity.stopCountdown();
        } else if (message.what == 112) {
            Properties properties = new Properties();
            properties.setProperty("resetPswSuc", "resetPswSuc");
            com.tencent.stat.g.a(activity, "resetPswSuc",
                    properties);
            try {
                // A failed cast or a null obj throws inside the try and is reported the same way
                // as success=false.
                JSONObject json = (JSONObject) message.obj;
                if (json.optBoolean("success")) {
                    activity.login();
                } else {
                    if (activity.loadingDialog != null) {
                        activity.loadingDialog.showToastAndDismiss(
                                activity,
                                R.string.forget_reset_fail);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                if (activity.loadingDialog != null) {
                    activity.loadingDialog.showToastAndDismiss(
                            activity,
                            R.string.forget_reset_fail);
                }
            }
        } else if (message.what == 113) {
            if (activity.loadingDialog != null) {
                activity.loadingDialog.showToastAndDismiss(activity,
                        message.obj.toString());
            }
        } else if (message.what == 2000) {//登陆
            UserAccount account = UserAccount.resetInstance(
                    activity, "");
            if (account.parseLogin(message.obj.toString(),
                    activity.newPsw)) {
                // parseLogin runs again after loadPreferences, so values from this response are
                // applied after those read from preferences.
                PreferenceUtil.loadPreferences(activity, account);
                account.parseLogin(message.obj.toString(),
                        activity.newPsw);
                activity.fetchAdvice(account.getAccessToken());
            } else {
                if (activity.loadingDialog != null) {
                    activity.loadingDialog.showToastAndDismiss(
                            activity,
                            R.string.forget_reset_fail);
                }
            }
        } else if (message.what == 2001) {
            if (activity.loadingDialog != null) {
                activity.loadingDialog.showToastAndDismiss(activity,
                        message.obj.toString());
            }
        } else if (message.what == 2028) {
            activity.applyAdvice((JSONObject) message.obj);
            activity.app.setLoginType(0x00000001);
            activity.connectAndLogin();
        } else if (message.what == 2029) {
            // The account from UserAccount.getInstance is cleared before the toast, as the 3001
            // branch also does.
            UserAccount.getInstance(activity).clearUser(activity);
            if (activity.loadingDialog != null) {
                activity.loadingDialog.showToastAndDismiss(activity,
                        message.obj.toString());
            }
        } else if (message.what == 3001) {
            // The watcher is stopped first because its loop keeps sending 3001 on every pass once
            // 20000 ms have passed. A null or idle watcher is skipped.
            if (activity.connectionWatcher != null
                    && activity.connectionWatcher.running) {
                activity.connectionWatcher.stop();
            }
            if (activity.loadingDialog != null) {
                if (activity.loadingDialog.isShowing())
                    activity.loadingDialog.dismiss();
            }
            UserAccount.getInstance(activity).clearUser(activity);
            ToastUtils.showToast(activity, R.string.timeout_try_again,
                    1);
        }
    }
}
