/*
 * Handles the register screen's results on the UI thread, where RegisterCallback's 102 and 103 and
 * CheckNumCallback2's 101 arrive. On success it stores the new account and token, passes them to
 * BabyApi, opens the edit-user-info screen and finishes the activity; on failure it shows the
 * error text as a toast. RegisterDialogDismissListener sets remindDialog to null, so each use
 * checks it first.
 */
package com.dralatro.Q.babyplan.ui;

import android.os.Handler;
import android.os.Message;

import com.dralatro.Q.api.BabyApi;
import com.dralatro.Q.babyplan.db.PreferenceUtil;
import com.dralatro.Q.babyplan.db.UserAccount;
import com.dralatro.Q.babyplan.db.UserList;
import com.dralatro.Q.babyplan.dialogs.Navigator;
import com.dralatro.Q.babyplan.util.ToastUtils;

import org.json.JSONException;
import org.json.JSONObject;

class RegisterAccountHandler extends Handler {

    final RegisterAccount account;

    RegisterAccountHandler(RegisterAccount account) {
        this.account = account;
    }

    @Override
    public void handleMessage(Message msg) {
        // Skips all work once the activity is finishing, so no toast, dialog or navigation touches
        // a closing screen.
        if (account.isFinishing()) {
            return;
        }
        // 102: register succeeded, 101: check number request failed, 103: register failed
        if (msg.what == 102) {
            if ( account.remindDialog != null ) {
                account.remindDialog.dismiss();
            }
            try {
                // msg.obj is the raw success response; its token_info object supplies uid,
                // access_token and access_expire, and missing keys fall back to 0 or empty.
                JSONObject jsonObject = new JSONObject(msg.obj.toString());
                JSONObject data = jsonObject.optJSONObject("token_info");
                Integer uid = data.optInt("uid");
                String accessToken = data.optString("access_token");
                Long accessExpire = data.optLong("access_expire");

                // The current user is set and saved in UserList before the UserAccount record is
                // loaded and filled.
                UserList.getInstance().setCurrentUser(account.accountText);
                PreferenceUtil.savePreferences(account, UserList.getInstance());
                // save user information
                UserAccount user = UserAccount.loadInstance(account, true);
                user.setUsername(account.accountText);
                user.setPasswd(account.passwordText);
                user.setPhoneNum(account.phoneText);
                user.setAccessToken(accessToken);
                user.setAccessExpire(accessExpire);
                user.setUid(uid);

                PreferenceUtil.savePreferences(account, user);
                BabyApi.setServerUrl(accessToken);
                BabyApi.setExpireTime(accessExpire);

                account.app.setLoginType(1);
                Navigator.openEditUserInfo(account);
                account.finish();
            } catch (JSONException e) {
                e.printStackTrace();
                ToastUtils.showToast(account, "抱歉，注册失败", 1);
            }
        } else if (msg.what == 101) {
            ToastUtils.showToast(account, msg.obj.toString(), 1);
        } else if (msg.what == 103 && account.remindDialog != null) {
            account.remindDialog.dismiss();
            ToastUtils.showToast(account, msg.obj.toString(), 1);
        }
    }
}
