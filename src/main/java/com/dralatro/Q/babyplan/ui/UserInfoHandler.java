/*
 * Main-thread dispatcher for the user info scene. Camera and gallery requests, results of nickname
 * change, avatar upload and profile update, add-friend and regard results, and token expiry each
 * arrive as a what code and are handled here. Success paths write the new nickname or avatar to
 * the app cache, UserAccount preferences and a local Contact, and then broadcast
 * ACTION_REFRESH_PERSONAL. The avatar flow takes two steps: 2030 parses the uploaded file's full
 * path and then calls uploadAvatarUrl. The four result dialogs share the single warnDialog field
 * with their listeners, which clear it on close.
 */
package com.dralatro.Q.babyplan.ui;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.dralatro.Q.babyplan.MyApplication;
import com.dralatro.Q.babyplan.R;
import com.dralatro.Q.babyplan.db.PreferenceUtil;
import com.dralatro.Q.babyplan.db.UserAccount;
import com.dralatro.Q.babyplan.dialogs.ConfirmDialog2;
import com.dralatro.Q.babyplan.dialogs.Navigator;
import com.dralatro.Q.babyplan.model.Contact;
import com.dralatro.Q.babyplan.provider.ImDataUtils;
import com.dralatro.Q.babyplan.util.CommonUtils;
import com.dralatro.Q.babyplan.util.FileUtils;
import com.dralatro.Q.babyplan.util.ToastUtils;

import org.json.JSONException;
import org.json.JSONObject;

class UserInfoHandler extends Handler {

    final UserInfoScene scene;

    UserInfoHandler(UserInfoScene scene) {
        this.scene = scene;
    }

    @Override
    public void handleMessage(Message msg) {
        // Messages that arrive after finish are dropped, so no dialog or activity is started on a
        // closing scene.
        if (scene.isFinishing()) {
            return;
        }
        if (msg.what == 213) {
            // isFromCamera records which source was chosen, and 214 sets it false; the camera
            // request uses code 1 and the gallery request uses code 0.
            scene.isFromCamera = true;
            try {
                // The file name is made unique for each launch by the current time in
                // milliseconds.
                scene.photoPath = MyApplication.getMsgDir() + "SIP" + System.currentTimeMillis() + ".png";
                Navigator.startCameraToFile(scene, 1, scene.photoPath);
            } catch (Exception e) {
                e.printStackTrace();
                ToastUtils.showToast(scene, "打开相机失败", Toast.LENGTH_LONG);
            }
        } else if (msg.what == 214) {
            scene.isFromCamera = false;
            Navigator.pickImage(scene, 0);
        } else if (msg.what == 2049) {
            // The new name is read from nickEdit rather than msg.obj, so the box must still hold
            // the submitted text when this message arrives.
            scene.app.cacheNickname(scene.ownAccount, scene.nickEdit.getText().toString());
            //updateUserInfo
            UserAccount.getInstance(scene).setNickName(scene.nickEdit.getText().toString());
            // Preferences are saved after setNickName so that the stored account includes the new
            // name.
            PreferenceUtil.savePreferences(scene, UserAccount.getInstance(scene));
            Contact myContact = new Contact(scene);
            myContact.setJid(scene.ownAccount);
            myContact.setNickName(scene.nickEdit.getText().toString());
            // Only the jid and the nickname are set on this fresh Contact before save(true).
            myContact.save(true);
            ImDataUtils.sendBroadcastWithExtras(scene, "com.dralatro.Q.babyplan.ACTION_REFRESH_PERSONAL", null);
            // nickname is updated after the stores are written, and from then on NickTextWatcher
            // treats this text as unchanged and disables the menu button.
            scene.nickname = scene.nickEdit.getText().toString();
            scene.nickText.setText(scene.nickname);
            if (scene.progressDialog != null) {
                scene.progressDialog.dismiss();
            }
            scene.hideModifyPanel();

        } else if (msg.what == 2050) {
            if (scene.progressDialog != null) {
                scene.progressDialog.dismiss();
                // The failure toast appears only while a progress dialog is still referenced;
                // after the dismiss listeners null the reference, the error goes unshown.
                ToastUtils.showToast(scene, scene.getString(R.string.modify_nick_fail) + msg.obj.toString(), Toast.LENGTH_LONG);
            }
        } else if (msg.what == 2030) {  //上传头像成功
            try {
                // Expected shape is info.avatar.fullpath: a missing info or avatar throws
                // JSONException, while a missing fullpath gives an empty string from optString.
                JSONObject jsonObject = new JSONObject(msg.obj.toString());
                JSONObject info = jsonObject.getJSONObject("info");
                JSONObject avatar = info.getJSONObject("avatar");
                scene.avatarUrl = avatar.optString("fullpath");
                scene.uploadAvatarUrl();
            } catch (JSONException e) {
                e.printStackTrace();
                if (scene.progressDialog != null) {
                    scene.progressDialog.dismiss();
                    ToastUtils.showToast(scene, "提交信息失败", Toast.LENGTH_LONG);
                }
                // When warnShown is set, a failed avatar step also closes the scene.
                if (scene.warnShown) {
                    scene.exitScene();
                }
            }
        } else if (msg.what == 2031) {   //上传头像失败
            if (scene.progressDialog != null) {
                scene.progressDialog.dismiss();
                ToastUtils.showToast(scene, scene.getString(R.string.modify_avatar_fail) + msg.obj.toString(), Toast.LENGTH_LONG);
            }
            if (scene.warnShown) {
                scene.exitScene();
            }
        } else if (msg.what == 2032) {  //更改信息成功
            // avatarChanged gates every avatar write, so an update without a new avatar only saves
            // preferences again and saves a contact holding just the jid.
            if (scene.avatarChanged) {
                //save avatar to local
                UserAccount.getInstance(scene).setAvatarUrl(scene.avatarUrl);
                scene.app.cacheValue(scene.ownAccount, scene.avatarUrl);
                String headImg = CommonUtils.buildHeadImageName(MyApplication.getHeadCacheDir(),
                        UserAccount.getInstance(scene).getUsername());
                // The local avatar file is moved to the head cache name built for this username.
                FileUtils.renameFile(scene.avatarPath, headImg);
            }
            PreferenceUtil.savePreferences(scene, UserAccount.getInstance(scene));
            Contact myContact = new Contact(scene);
            myContact.setJid(scene.ownAccount);
            if (scene.avatarChanged) {
                myContact.setAvatarUrl(scene.avatarUrl);
            }
            myContact.save(true);
            ImDataUtils.sendBroadcastWithExtras(scene, "com.dralatro.Q.babyplan.ACTION_REFRESH_PERSONAL", null);
            // Resetting avatarChanged and disabling actionSceneBtn keeps the same avatar from
            // being submitted again.
            scene.avatarChanged = false;
            scene.actionSceneBtn.setEnabled(false);
            if (scene.progressDialog != null) {
                scene.progressDialog.dismiss();
            }
            ToastUtils.showToast(scene, scene.getString(R.string.modify_avatar_suc), Toast.LENGTH_LONG);
            // Unlike the failure branches, which need only warnShown, success exits only when
            // isSelf is also true.
            if (scene.isSelf && scene.warnShown) {
                scene.exitScene();
            }

        } else if (msg.what == 2033) {   //更改信息失败
            if (scene.progressDialog != null) {
                scene.progressDialog.dismiss();
                ToastUtils.showToast(scene, scene.getString(R.string.modify_avatar_fail) + msg.obj.toString(), Toast.LENGTH_LONG);
            }
        } else if (msg.what == 2043) {
            // An existing warnDialog is reused as it is, keeping its old text and listener; only
            // the dialog listeners null the field.
            if(null==scene.warnDialog){
                scene.warnDialog = new ConfirmDialog2(scene, R.layout.dialog_tips, R.style.mdialog,
                        scene.getString(R.string.send_apply_addfriend), null, 0,
                        new AddFriendDialogListener(this));
            }
            scene.warnDialog.setCancelable(true);
            scene.warnDialog.show();
        } else if (msg.what == 2044) {
            if(null==scene.warnDialog) {
                scene.warnDialog = new ConfirmDialog2(scene, R.layout.dialog_tips, R.style.mdialog,
                        scene.getString(R.string.send_apply_addfriend_fail), null, 0,
                        new AddFriendFailDialogListener(this));
            }
            scene.warnDialog.setCancelable(true);
            scene.warnDialog.show();
        } else if (msg.what == 2045) {
            if(null==scene.warnDialog){
                scene.warnDialog = new ConfirmDialog2(scene, R.layout.dialog_tips, R.style.mdialog,
                        scene.getString(R.string.send_apply_regard), null, 0,
                        new RegardDialogListener(this));
            }
            scene.warnDialog.setCancelable(true);
            scene.warnDialog.show();
        } else if (msg.what == 2046) {
            if(null==scene.warnDialog) {
                scene.warnDialog = new ConfirmDialog2(scene, R.layout.dialog_tips, R.style.mdialog,
                        scene.getString(R.string.send_apply_regard_fail), null, 0,
                        new RegardFailDialogListener(this));
            }
            scene.warnDialog.setCancelable(true);
            scene.warnDialog.show();
        } else if (msg.what == 2008) {
            // 2008 comes from either network callback when the token is invalid.
            MyApplication.backToLogin(scene);
        }
    }

}
