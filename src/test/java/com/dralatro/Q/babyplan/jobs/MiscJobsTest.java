package com.dralatro.Q.babyplan.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.provider.MediaStore;
import android.widget.AdapterView;

import com.dralatro.Q.babyplan.R;
import com.dralatro.Q.babyplan.ui.ActionDetail;
import com.dralatro.Q.babyplan.ui.UserInfoScene;
import com.dralatro.Q.platformshare.PlatformShareActivity;
import com.dralatro.standin.AccountStore;
import com.dralatro.standin.Standins;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

/** J2 manual update, J7 own profile, J23 share, J26 service reconnect, J27 the camera test screen. */
public class MiscJobsTest extends StandinTestBase {

    @Test
    public void j2ManualUpdateDownloadsButKeepsUnsignedApk() throws Exception {
        File apk = new File(store, "up/apk/babyplan.apk");
        apk.getParentFile().mkdirs();
        Files.write(apk.toPath(), "not a signed package".getBytes("UTF-8"));
        Activity main = login(account("upd"), "secret1");
        click(main.findViewById(R.id.setting_id));
        click(main.findViewById(R.id.version_item).findViewById(R.id.setting_clickitem));
        await("update offered", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.yes) != null);
        click(ShadowDialog.getLatestDialog().findViewById(R.id.yes));
        File got = new File(android.os.Environment.getExternalStorageDirectory(), "BabyPlan/babyplan.apk");
        await("downloaded", () -> got.length() == apk.length());
        idle();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertTrue("no install of a package signed by someone else", next == null || !Intent.ACTION_VIEW.equals(next.getAction()));
    }

    @Test
    public void j7OwnProfileNicknameAndQr() throws Exception {
        String name = account("own");
        Activity main = login(name, "secret1");
        click(main.findViewById(R.id.setting_id));
        click(main.findViewById(R.id.user_item).findViewById(R.id.setting_clickitem));
        Activity me = next(main);
        assertEquals(UserInfoScene.class, me.getClass());
        assertTrue(me.findViewById(R.id.tdc_image).isShown());
        click(me.findViewById(R.id.modify_nick));
        await("edit panel", () -> me.findViewById(R.id.modify_layout).findViewById(R.id.returnBtn).isEnabled());
        type(me, R.id.nick_edit, "Papa Chen");
        click(me.findViewById(R.id.modify_layout).findViewById(R.id.menuBtn));
        await("nickname saved on the server", () -> "Papa Chen".equals(AccountStore.shared().get(name).realname));
        await("settings show it", () -> screenText(main).contains("Papa Chen"));
    }

    @Test
    public void j23ShareEndsAtWeiboNotSignedIn() throws Exception {
        Activity share = open(PlatformShareActivity.class, new Intent().putExtra("shareType", 2)
                .putExtra("webUrl", "http://127.0.0.1/web/index.html").putExtra("title", "Spring").putExtra("describe", "Join us"));
        AdapterView<?> grid = share.findViewById(R.id.share_gridview_id);
        int sina = 0; // the platform list starts with Sina Weibo (no WeChat, QQ or mail app is installed here)
        Thread.sleep(410);
        grid.performItemClick(grid.getChildAt(sina), sina, sina);
        idle();
        Activity compose = next(share);
        type(compose, R.id.edit_id, "");
        click(compose.findViewById(R.id.share_id));
        awaitToast(compose.getString(R.string.share_fail_no_content));
        type(compose, R.id.edit_id, "Spring is here");
        click(compose.findViewById(R.id.share_id));
        awaitToast("not signed in");
    }

    @Test
    public void j26ServiceReconnectsOnlyWithNetwork() throws Exception {
        login(account("net"), "secret1");
        assertTrue(app.getService().isConnected());
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        android.net.NetworkInfo wifi = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(null);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        Standins.stop();
        pointAppAtStandins();
        await("connection lost", () -> !app.getService().isConnected());
        Thread.sleep(1000);
        idle();
        assertTrue("no login without network", !app.getService().isConnected());
        shadowOf(cm).setActiveNetworkInfo(wifi);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        await("reconnected", () -> app.getService().isConnected());
    }

    @Test
    public void j27CameraTestScreenByIntent() throws Exception {
        Activity test = open(ActionDetail.class, new Intent(app, ActionDetail.class));
        click(test.findViewById(R.id.buttonPicture));
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, shadowOf(test).getNextStartedActivityForResult().intent.getAction());
        click(test.findViewById(R.id.buttonVideo));
        assertEquals(MediaStore.ACTION_VIDEO_CAPTURE, shadowOf(test).getNextStartedActivityForResult().intent.getAction());
        click(test.findViewById(R.id.buttonRecord));
        assertEquals(MediaStore.Audio.Media.RECORD_SOUND_ACTION, shadowOf(test).getNextStartedActivityForResult().intent.getAction());
    }
}
