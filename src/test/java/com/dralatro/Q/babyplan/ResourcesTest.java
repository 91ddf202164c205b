/*
 * Checks that each listed activity can be created, started and resumed under Robolectric with its
 * layouts, resources and intent extras. App makes the application's service binding return a
 * binder for a real BabyPlanService. The test runs that service's onCreate before any screen
 * opens. Every activity gets the same intent, carrying one shared set of extras. Failures are
 * collected per activity and asserted once, so a single run names every screen that broke.
 */
package com.dralatro.Q.babyplan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.android.controller.ServiceController;

import com.dralatro.Q.babyplan.service.BabyPlanService;
import com.dralatro.Q.babyplan.service.ServiceBinder;
import com.dralatro.Q.babyplan.ui.*;
import com.dralatro.Q.babyplan.wxapi.WXEntryActivity;
import com.dralatro.Q.platformshare.PlatformShareActivity;
import com.dralatro.Q.platformshare.ShareSceneActivity;

@RunWith(RobolectricTestRunner.class)
@Config(application = ResourcesTest.App.class)
public class ResourcesTest {

    /** Hands the app's own service binding a real BabyPlanService binder. */
    public static class App extends MyApplication {
        /**
         * Created with the application, so the same instance is wrapped by the binder and later
         * created by the test.
         */
        final BabyPlanService babyService = new BabyPlanService();

        @Override
        public void onCreate() {
            // Registered before super.onCreate so that a bindService made during the application's
            // start already receives this binder.
            shadowOf(this).setComponentNameAndServiceForBindService(new ComponentName(this, BabyPlanService.class),
                    new ServiceBinder(babyService));
            super.onCreate();
        }
    }

    @Test
    public void everyActivityInflatesItsResources() {
        App app = (App) RuntimeEnvironment.getApplication();
        // ServiceController runs the service's onCreate on the instance the binder wraps, which
        // the constructor alone does not do.
        ServiceController.of(app.babyService, new Intent(app, BabyPlanService.class)).create();
        // The raw sounds must stay uncompressed for openRawResourceFd; QRActivity then skips its beep player.
        assertNotNull(app.getResources().openRawResourceFd(R.raw.beep));
        // Fails with an exception if the resource is stored compressed, not with null.
        assertNotNull(app.getResources().openRawResourceFd(R.raw.notification2));
        ((AudioManager) app.getSystemService(Context.AUDIO_SERVICE)).setRingerMode(AudioManager.RINGER_MODE_SILENT);
        // To cover a new screen, add its class here; it then gets the shared intent below.
        Class<?>[] activities = { Start.class, Login.class, RegisterAccount.class, ForgetPsw.class, Main.class,
                EditUserInfo.class, UserInfoScene.class, FriendInfoScene.class, ChattingActivity.class,
                ChattingImageActivity.class, RoomDetailScene.class, RosterActivity.class, SearchAndAddFriends.class,
                SearchBabyAccount.class, AddFriendsListScene.class, RegardListScene.class, QRActivity.class,
                ReportListScene.class, ReportScene.class, PicDetail.class, SoundDetail.class, ActionStartScene.class,
                ActionAwardScene.class, ImagePagerActivity.class, ShowWeb.class, Help.class, SetNotification.class,
                ModifyPhone.class, ModifyPsw.class, ActionDetail.class, PlatformShareActivity.class,
                ShareSceneActivity.class, WXEntryActivity.class };
        StringBuilder failures = new StringBuilder();
        for (Class<?> c : activities) {
            // Each screen reads only the extras it needs from this one intent and ignores the
            // rest.
            Intent intent = new Intent(app, c)
                    .putExtra("userInfo", "user").putExtra("msgType", 337)
                    .putExtra("scene_type", 1).putExtra("jid", "baby@babyplan").putExtra("XMPP_USERNAME", "baby")
                    .putExtra("summary", "").putExtra("actionName", "").putExtra("awardName", "")
                    .putExtra("awardWay", "").putExtra("nickName", "").putExtra("regardName", "")
                    .putStringArrayListExtra("imagesUrl", new ArrayList<>(Arrays.asList("a.png")))
                    .putStringArrayListExtra("imagesThumbUrl", new ArrayList<>(Arrays.asList("a.png")));
            try {
                // setup() runs create, start, postCreate, resume and makes the window visible, so
                // layout inflation and view lookups in those callbacks are exercised.
                Robolectric.buildActivity(c.asSubclass(Activity.class), intent).setup();
            } catch (Throwable t) {
                // Catching Throwable also records Errors, and the loop continues to the next
                // activity.
                failures.append(c.getSimpleName()).append(": ").append(t).append('\n');
            }
        }
        // An empty string means no activity failed; otherwise the message lists each failing
        // activity with its exception.
        assertEquals("", failures.toString());
    }
}
