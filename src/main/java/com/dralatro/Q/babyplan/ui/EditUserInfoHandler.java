/*
 * Runs EditUserInfo's profile setup steps on the handler's thread. 213 and 214 start a camera
 * capture or a gallery pick. 2030, from AvatarUploadCallback, reads the uploaded avatar's path and
 * calls uploadInfo(), whose reply returns through ModifyUserInfoCallback as 2032 or 2033. On 2032
 * the account is updated, saved and cached, and the main screen opens. The shared loading dialog
 * is checked for null before each failure branch dismisses it.
 */
package com.dralatro.Q.babyplan.ui;

import android.os.Handler;
import android.os.Message;

import com.dralatro.Q.babyplan.MyApplication;
import com.dralatro.Q.babyplan.db.PreferenceUtil;
import com.dralatro.Q.babyplan.db.UserAccount;
import com.dralatro.Q.babyplan.dialogs.Navigator;
import com.dralatro.Q.babyplan.util.ToastUtils;

import org.json.JSONException;
import org.json.JSONObject;

class EditUserInfoHandler extends Handler {
    final EditUserInfo activity;

    EditUserInfoHandler(EditUserInfo edituserinfo) {
        activity = edituserinfo;
    }

    public void handleMessage(Message message) {
        if (activity.isFinishing()) {
            return;
        }
        if (message.what == 213) { // 用于处理拍照
            activity.isFromCamera = true;
            try {
                activity.photoPath = MyApplication.getMsgDir()
                        + "SIP" + System.currentTimeMillis() + ".png";
                Navigator.startCameraToFile(activity,
                        1, activity.photoPath);
            } catch (Exception e) {
                e.printStackTrace();
                ToastUtils.showToast(activity, "打开相机失败", 1);
            }
        } else if (message.what == 214) { // 从相册选择图片
            activity.isFromCamera = false;
            Navigator.pickImage(activity,
                    0);
        } else if (message.what == 2030) { // 上传头像
            try {
                JSONObject data = new JSONObject(message.obj.toString());
                JSONObject info = data.getJSONObject("info");
                // The response must contain info.avatar, or JSONException lands in the catch. A
                // missing fullpath only leaves avatarUrl as an empty string.
                JSONObject avatar = info.getJSONObject("avatar");
                activity.avatarUrl = avatar.optString("fullpath");
                activity.uploadInfo();
            } catch (JSONException e) {
                e.printStackTrace();
                if (activity.loadingDialog != null) {
                    activity.loadingDialog.dismiss();
                    ToastUtils.showToast(activity, "提交信息失败", 1);
                }
            }

        } else if (message.what == 2031) {
            if (activity.loadingDialog != null) {
                activity.loadingDialog.dismiss();
                // The toast is shown only while a loading dialog exists, so once it has been
                // dismissed the error text is not displayed.
                ToastUtils.showToast(activity, message.obj.toString(), 1);
            }
        } else if (message.what == 2032) { // 上传个人信息
            if (activity.loadingDialog != null) {
                activity.loadingDialog.dismiss();
            }

            UserAccount account = UserAccount
                    .getInstance(activity);
            account.setNickName(activity.nickName);
            account.setAvatarUrl(activity.avatarUrl);

            PreferenceUtil.savePreferences(activity, account);
            // The avatar URL is cached under the account's scoped key after the preferences are
            // saved and before the activity finishes.
            activity.app.cacheValue(account.getScopedKey(),
                    activity.avatarUrl);
            Navigator.openMain(activity);
            activity.finish();
        } else if (message.what == 2033) {
            if (activity.loadingDialog != null) {
                activity.loadingDialog.dismiss();
                ToastUtils.showToast(activity, message.obj.toString(), 1);
            }
        }
    }
}
