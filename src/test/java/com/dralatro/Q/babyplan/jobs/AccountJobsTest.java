/*
 * Drives the account screens through their real widgets against the local servers, checking both
 * what the user sees and what the server-side AccountStore holds. Most tests first submit input
 * the app must reject and wait for its error toast. They then submit the right input and assert
 * what changed: the next activity, the current user, the service connection, or the stored
 * password, phone, name or avatar. photo writes the picture a camera or crop screen would leave
 * behind.
 */
package com.dralatro.Q.babyplan.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.widget.ImageView;

import com.dralatro.Q.babyplan.R;
import com.dralatro.Q.babyplan.db.UserAccount;
import com.dralatro.Q.babyplan.db.UserList;
import com.dralatro.Q.babyplan.ui.EditUserInfo;
import com.dralatro.Q.babyplan.ui.ForgetPsw;
import com.dralatro.Q.babyplan.ui.Login;
import com.dralatro.Q.babyplan.ui.Main;
import com.dralatro.Q.babyplan.ui.ModifyPhone;
import com.dralatro.Q.babyplan.ui.ModifyPsw;
import com.dralatro.Q.babyplan.ui.RegisterAccount;
import com.dralatro.standin.AccountStore;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;

/** Account jobs: J3 log in, J4 register, J5 reset password, J6 first profile, J24 settings, J25 log out. */
public class AccountJobsTest extends StandinTestBase {

    @Test
    public void j3LoginChecksInputAndPassword() throws Exception {
        // The created account is later logged into with "secret1".
        String name = account("mum");
        Activity login = open(Login.class, new Intent().putExtra("enterWay", 1).putExtra("account", name));
        // The account name comes from the intent, but the password field is still empty, so this
        // first click must produce the empty-field message.
        click(login.findViewById(R.id.loginbtn_id));
        awaitToast(login.getString(R.string.msg_login_account_pwd_null));

        type(login, R.id.password_id, "wrong-pw");
        click(login.findViewById(R.id.loginbtn_id));
        // The server's error text is shown as is, and the screen must stay open for another try.
        awaitToast("用户名或密码错误");
        assertTrue(!login.isFinishing());

        type(login, R.id.password_id, "secret1");
        click(login.findViewById(R.id.loginbtn_id));
        // Login finishes the screen once it succeeds; next returns the activity it started.
        await("main", login::isFinishing);
        assertEquals(Main.class, next(login).getClass());
        assertEquals(name, UserList.getInstance().getCurrentUser());
        // A successful login also connects the bound service.
        assertTrue(app.getService().isConnected());
    }

    @Test
    public void j4RegisterWithSmsCode() throws Exception {
        // A fresh name on each run avoids clashing with accounts already stored. For example,
        // nanoTime / 1000 % 100000 keeps at most five digits, giving "reg0" to "reg99999".
        String name = "reg" + (System.nanoTime() / 1000 % 100000);
        Activity reg = open(RegisterAccount.class, null);
        type(reg, R.id.account, name);
        type(reg, R.id.psw, "pass123");
        // Five digits fail the phone-format check before any code is requested.
        type(reg, R.id.phone, "12345");
        click(reg.findViewById(R.id.getchecknum));
        awaitToast(reg.getString(R.string.isnot_phone_format));

        type(reg, R.id.phone, "13711112222");
        click(reg.findViewById(R.id.getchecknum));
        // The test reads the code from the server, as a user would from the SMS.
        await("sms", () -> http.lastSmsCode(name) != null);
        type(reg, R.id.entercheck, http.lastSmsCode(name));
        click(reg.findViewById(R.id.enter));
        await("registered", reg::isFinishing);
        // A new account goes on to EditUserInfo rather than Main.
        assertEquals(EditUserInfo.class, next(reg).getClass());
        assertEquals("13711112222", AccountStore.shared().get(name).phone);
        assertEquals(name, UserList.getInstance().getCurrentUser());
    }

    @Test
    public void j5ResetForgottenPassword() throws Exception {
        String name = account("dad");
        Activity forget = open(ForgetPsw.class, new Intent().putExtra("account", name));
        type(forget, R.id.username, name);
        click(forget.findViewById(R.id.getchecknum));
        await("sms", () -> http.lastSmsCode(name) != null);
        // Both the sent notice and the disabled button must appear before the form is filled.
        await("code sent", () -> screenText(forget).contains("已发送至"));
        assertTrue("the countdown runs", !forget.findViewById(R.id.getchecknum).isEnabled());
        type(forget, R.id.new_psw, "newpass1");
        // The two new passwords differ, so the screen must refuse them before submitting.
        type(forget, R.id.re_psw, "newpass2");
        type(forget, R.id.check, http.lastSmsCode(name));
        click(forget.findViewById(R.id.enter));
        awaitToast(forget.getString(R.string.forget_newpsw_isnot_repsw));

        type(forget, R.id.re_psw, "newpass1");
        click(forget.findViewById(R.id.enter));
        await("main", forget::isFinishing);
        assertEquals(Main.class, next(forget).getClass());
        // The server must accept the new password afterwards, not just report success.
        assertTrue(AccountStore.shared().checkPlainPassword(name, "newpass1"));
    }

    @Test
    public void j6FirstProfileWithAvatar() throws Exception {
        String name = account("new");
        Activity main = login(name, "secret1");
        Activity edit = open(EditUserInfo.class, null);
        type(edit, R.id.nick_name, "Mum Lee");
        // The nickname alone is not enough; saving without an avatar must be refused.
        click(edit.findViewById(R.id.enter));
        awaitToast(edit.getString(R.string.choose_avatar));

        click(edit.findViewById(R.id.thumb));
        Dialog options = ShadowDialog.getLatestDialog();
        // Picking the camera option starts an activity for result, whose intent is fed back below.
        click(options.findViewById(R.id.takephoto_id));
        Intent camera = shadowOf(edit).getNextStartedActivityForResult().intent;
        // The picture is written before the result arrives, as a camera writes its file first.
        photo(MediaIndex.scanned);
        // like many cameras, this one hands back an intent besides the file it wrote
        shadowOf(edit).receiveResult(camera, Activity.RESULT_OK, new Intent());
        Intent crop = shadowOf(edit).getNextStartedActivityForResult().intent;
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        // A 150x60 image is written at the crop's output Uri, since the app reads the crop from
        // that file.
        MoreJobsTest.png(new File(((Uri) crop.getParcelableExtra("output")).getPath()), 150, 60);
        shadowOf(edit).receiveResult(crop, Activity.RESULT_OK, new Intent("inline-data"));
        Bitmap shown = ((BitmapDrawable) ((ImageView) edit.findViewById(R.id.thumb)).getDrawable()).getBitmap();
        // Only the width is asserted here.
        assertEquals("a wide crop is fitted into 100x100", 100, shown.getWidth());
        click(edit.findViewById(R.id.enter));
        await("profile saved", edit::isFinishing);
        AccountStore.Account stored = AccountStore.shared().get(name);
        assertEquals("Mum Lee", stored.realname);
        // The server stores the uploaded avatar under its "avatar/" prefix.
        assertTrue(stored.avatar, stored.avatar.startsWith("avatar/"));
        // The nickname must also reach the local UserAccount, not only the server.
        assertEquals("Mum Lee", UserAccount.getInstance(edit).getNickName());
        main.finish();
    }

    @Test
    public void j24ChangePasswordAndPhone() throws Exception {
        String name = account("set");
        Activity main = login(name, "secret1");
        // Opens the settings page inside Main; each row's clickable view is its inner
        // setting_clickitem.
        click(main.findViewById(R.id.setting_id));
        click(main.findViewById(R.id.modify_psw_item).findViewById(R.id.setting_clickitem));
        Activity psw = next(main);
        assertEquals(ModifyPsw.class, psw.getClass());
        type(psw, R.id.old_psw, "secret9");
        type(psw, R.id.new_psw, "secret2");
        type(psw, R.id.re_psw, "secret2");
        click(psw.findViewById(R.id.enter));
        // A wrong old password is rejected by the server, whose message is shown.
        awaitToast("修改密码失败");
        type(psw, R.id.old_psw, "secret1");
        click(psw.findViewById(R.id.enter));
        awaitToast(psw.getString(R.string.modify_psw_suc));
        // Checks the stored password on the server, not just the success toast.
        assertTrue(AccountStore.shared().checkPlainPassword(name, "secret2"));

        click(main.findViewById(R.id.modify_phone_item).findViewById(R.id.setting_clickitem));
        Activity phone = next(main);
        assertEquals(ModifyPhone.class, phone.getClass());
        type(phone, R.id.new_phone, "13655556666");
        click(phone.findViewById(R.id.enter));
        // No toast is asserted, so the test waits until the server holds the new phone.
        await("phone changed", () -> "13655556666".equals(AccountStore.shared().get(name).phone));
    }

    @Test
    public void j25LogoutBackToLogin() throws Exception {
        String name = account("out");
        Activity main = login(name, "secret1");
        // Confirms the connection exists, so its loss below is caused by logging out.
        assertTrue(app.getService().isConnected());
        click(main.findViewById(R.id.setting_id));
        click(main.findViewById(R.id.setting_logout));
        // Logout finishes Main at once, within the click.
        assertTrue(main.isFinishing());
        Activity login = next(main);
        assertEquals(Login.class, login.getClass());
        assertTrue(!app.getService().isConnected());
        // Logout clears the stored token to an empty string.
        assertEquals("", UserAccount.getInstance(login).getAccessToken());
    }

    /** What the camera or the crop screen writes: a picture at the given path. */
    static void photo(String path) throws Exception {
        // Creates the parent folders, which the camera target may not have yet.
        new File(path).getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(path)) {
            // Any valid 64x64 PNG will do; PNG is lossless, so the quality value 100 has no
            // effect.
            Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
