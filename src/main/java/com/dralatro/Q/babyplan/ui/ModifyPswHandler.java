/*
 * Main-thread handler for ModifyPsw's password-change results. It ignores every message once the
 * activity is finishing.
 */
package com.dralatro.Q.babyplan.ui;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.dralatro.Q.babyplan.MyApplication;
import com.dralatro.Q.babyplan.R;
import com.dralatro.Q.babyplan.db.PreferenceUtil;
import com.dralatro.Q.babyplan.db.UserAccount;
import com.dralatro.Q.babyplan.util.ToastUtils;
import com.tencent.stat.g;

import java.util.Properties;

class ModifyPswHandler extends Handler {
    final ModifyPsw psw;
    ModifyPswHandler(ModifyPsw psw) {
        this.psw = psw;
    }
    @Override
    public void handleMessage(Message msg) {
        if (!psw.isFinishing()) {
            if (msg.what == 110) {
                if (psw.loadingDialog != null) {
                    psw.loadingDialog.dismiss();
                }
                // The new password from psw.newPsw is stored in UserAccount and saved before the
                // toast and exitScene, so the saved account already holds it when the screen
                // closes.
                UserAccount userAccount = UserAccount.getInstance(psw);
                userAccount.setPasswd(psw.newPsw);
                PreferenceUtil.savePreferences(psw, userAccount);
                ToastUtils.showToast(psw, psw.getString(R.string.modify_psw_suc), Toast.LENGTH_LONG);
                Properties prop = new Properties();
                prop.setProperty("SoundDetail", "SoundDetail");
                g.a(psw, "modifyPswSuc", prop);
                psw.exitScene();
            } else if (msg.what == 111) {
                // The failure toast appears only while loadingDialog is still set. Once the
                // dismiss listener has cleared it, a 111 message shows nothing.
                if (psw.loadingDialog != null) {
                    psw.loadingDialog.dismiss();
                    ToastUtils.showToast(psw, msg.obj.toString(), Toast.LENGTH_LONG);
                }
            } else if (msg.what == 2008) {
                // An invalid token (2008) skips the dialog cleanup and goes straight to the login
                // flow.
                MyApplication.backToLogin(psw);
            }
        }
    }
}
