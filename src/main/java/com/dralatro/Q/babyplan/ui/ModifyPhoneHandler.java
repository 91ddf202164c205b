/*
 * Turns ModifyPhoneCallback's messages on handler12 into UI and account changes: 110 saves the new
 * number, 111 reports failure, and 2008 returns to login. All three are skipped once the activity
 * is finishing.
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

class ModifyPhoneHandler extends Handler {
    final ModifyPhone phone;
    ModifyPhoneHandler(ModifyPhone phone) {
        this.phone = phone;
    }
    @Override
    public void handleMessage(Message msg) {
        // Messages that arrive after the activity has started finishing are dropped.
        if (!phone.isFinishing()) {
            // 110 is success: dismiss the dialog, store and persist the new number, show a toast
            // and record the modifyPhoneSuc event.
            if (msg.what == 110) {
                if (phone.loadingDialog != null) {
                    phone.loadingDialog.dismiss();
                }
                UserAccount userAccount = UserAccount.getInstance(phone);
                // The number comes from phone.newPhone, not from the response, so newPhone must
                // still hold the value that was sent.
                userAccount.setPhoneNum(phone.newPhone);
                PreferenceUtil.savePreferences(phone, userAccount);
                ToastUtils.showToast(phone, phone.getString(R.string.modify_phone_suc), Toast.LENGTH_LONG);
                Properties prop = new Properties();
                prop.setProperty("SoundDetail", "SoundDetail");
                g.a(phone, "modifyPhoneSuc", prop);
            } else if (msg.what == 111) {
                if (phone.loadingDialog != null) {
                    phone.loadingDialog.dismiss();
                }
                // Unlike success, failure shows a fixed string and ignores obj and arg2; the
                // screen stays open because nothing here finishes it.
                ToastUtils.showToast(phone, phone.getString(R.string.modify_phone_fail), Toast.LENGTH_LONG);
            } else if (msg.what == 2008) {
                // Token expiry leaves loadingDialog as it is and hands straight over to
                // MyApplication.backToLogin.
                MyApplication.backToLogin(phone);
            }
        }
    }
}
