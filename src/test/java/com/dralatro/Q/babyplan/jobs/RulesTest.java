/*
 * Exercises the app's background rules end to end against the local HTTP and XMPP servers that
 * StandinTestBase points it at: the daily and forced update check, token expiry returning to
 * Login, forced logout when the account signs in elsewhere, ping keep-alive, and reconnect after a
 * dropped link. Tests drive screens with open, next, login and click, and wait with await, which
 * idles the main looper until a condition holds. The last check day lives in the "checkUpdateFile"
 * preferences, so checkedYesterday rewinds it to make the next start ask again. Private state is
 * read by reflection, and alarms are found by their intent action.
 */
package com.dralatro.Q.babyplan.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.Button;

import com.dralatro.Q.babyplan.R;
import com.dralatro.Q.babyplan.db.PreferenceUtil;
import com.dralatro.Q.babyplan.db.UserAccount;
import com.dralatro.Q.babyplan.ui.Login;
import com.dralatro.Q.babyplan.ui.Main;
import com.dralatro.Q.babyplan.ui.Start;
import com.dralatro.Q.babyplan.ui.UserInfoScene;
import com.dralatro.standin.HttpStandin;
import com.dralatro.standin.xmpp.XmppStandin;

import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.XMPPConnection;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.util.Calendar;
import java.util.Collections;
import java.util.concurrent.TimeUnit;

/** The rules the jobs rest on: token expiry, the update check's day rule and forced update, forced logout, reconnect. */
public class RulesTest extends StandinTestBase {

    /** Idles the main looper for the given time, the app's clock moving with it. */
    static void idleFor(long ms) {
        ShadowLooper.idleMainLooper(ms, TimeUnit.MILLISECONDS);
    }

    /**
     * True only when the most recent dialog is showing and its visible text contains the given
     * text; an older dialog left open behind a newer one is not checked.
     */
    static boolean dialogShowing(String text) {
        Dialog d = ShadowDialog.getLatestDialog();
        return d != null && d.isShowing() && screenText(d.getWindow().getDecorView()).contains(text);
    }

    /** Starts the launcher; taps the splash until it moves on, or (untilDialog) waits for the update offer. */
    Start launch(String untilDialog) throws Exception {
        Start start = open(Start.class, null);
        if (untilDialog != null) {
            // With a dialog to wait for, the splash is not tapped; the caller answers the offer
            // and then calls launchDone itself.
            await("update offer", () -> dialogShowing(untilDialog));
            idleFor(3000); // the splash plays out while the offer is read
            return start;
        }
        return launchDone(start);
    }

    /**
     * Logs in and declines the update offer that main shows on the day's first start, so later
     * steps begin with no dialog open; the returned main is still running.
     */
    Activity loginLater(String account) throws Exception {
        Activity main = login(account, "secret1");
        await("update offer", () -> dialogShowing(main.getString(R.string.software_update)));
        click(ShadowDialog.getLatestDialog().findViewById(R.id.no));
        return main;
    }

    /**
     * Stores yesterday's year and day of year under the keys the update check reads, so the next
     * start counts as a new day. Calendar.add rolls across the year, so on day 1 it stores the
     * previous year and day 365 or 366; commit writes before the next launch reads.
     */
    static void checkedYesterday(Context c) {
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DAY_OF_YEAR, -1);
        c.getSharedPreferences("checkUpdateFile", Context.MODE_PRIVATE).edit().putInt("lastCheckYear", day.get(Calendar.YEAR))
                .putInt("lastCheckDay", day.get(Calendar.DAY_OF_YEAR)).commit();
    }

    @Test
    public void updateCheckedOnceADayAndForcedUpdateExits() throws Exception {
        String update = getString(R.string.software_update);
        // The first login shows and declines the offer; the second start on the same day must then
        // reach Main without one.
        loginLater(account("day")).finish();
        Activity main = next(launch(null));
        assertEquals("the same day's second start asks no more", Main.class, main.getClass());
        // A second of looper time gives a late offer the chance to appear before asserting there
        // is none.
        idleFor(1000);
        assertTrue(!dialogShowing(update));
        main.finish();

        checkedYesterday(app);
        // After the rewind the offer comes back, and since the update is not forced its no button
        // reads "next time".
        Start start = launch(update);
        assertEquals(getString(R.string.update_nexttime), ((Button) ShadowDialog.getLatestDialog().findViewById(R.id.no)).getText());
        click(ShadowDialog.getLatestDialog().findViewById(R.id.no));
        next(launchDone(start)).finish();

        // The HTTP server's served JSON is reached by reflection and its update entry switched to
        // forced; the finally block sets it back so servers kept across tests serve the optional
        // update again.
        Field data = HttpStandin.class.getDeclaredField("data");
        data.setAccessible(true);
        JSONObject served = ((JSONObject) data.get(http)).getJSONObject("update");
        served.put("force_update", "1");
        try {
            checkedYesterday(app);
            // Two starts in a row both show the forced offer, though the check day was rewound
            // only once before the loop.
            for (int i = 0; i < 2; i++) {
                // Each call pops one recorded start; emptying the queue means a screen found later
                // on forced was opened by this start.
                while (shadowOf(app).getNextStartedActivity() != null) {
                    // screens opened before
                }
                Start forced = launch(update);
                Button exit = (Button) ShadowDialog.getLatestDialog().findViewById(R.id.no);
                // Forced, the no button reads "exit app" instead of "next time", and pressing it
                // finishes Start.
                assertEquals(getString(R.string.update_exitapp), exit.getText());
                click(exit);
                assertTrue("forced update: exit closes the app", forced.isFinishing());
                Intent opened = shadowOf(forced).getNextStartedActivity();
                if (opened != null) { // the splash ran out before the answer: main offers the forced update again
                    Activity again = open(Main.class, opened);
                    await("forced offer on main", () -> dialogShowing(update));
                    click(ShadowDialog.getLatestDialog().findViewById(R.id.no));
                    assertTrue("forced update: exit closes main", again.isFinishing());
                }
            }
        } finally {
            served.put("force_update", "0");
        }
    }

    /**
     * Each round gives the looper 200 ms and sends the splash a touch-down, ending once Start is
     * finishing; await's 20 s limit bounds the number of taps.
     */
    Start launchDone(Start start) throws Exception {
        await("splash moves on", () -> {
            idleFor(200);
            start.onTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, 0, 0, 0));
            return start.isFinishing();
        });
        return start;
    }

    String getString(int id) {
        return app.getString(id);
    }

    @Test
    public void expiredTokenLeadsBackToLogin() throws Exception {
        String me = account("tok");
        Activity main = loginLater(me);
        // The token is expired on the server only, so the app still holds it and learns of it on
        // its next authorised request, here saving a new nickname.
        http.expireToken(UserAccount.getInstance(app).getAccessToken());
        Activity info = open(UserInfoScene.class, new Intent().putExtra("userInfo", "user"));
        click(info.findViewById(R.id.modify_nick));
        type(info, R.id.nick_edit, "New Name");
        click(info.findViewById(R.id.modify_layout).findViewById(R.id.menuBtn));
        // The rejected token must produce this toast, open Login from the info screen, finish
        // main, clear the stored token and drop the XMPP connection.
        awaitToast(getString(R.string.token_error_back_to_login));
        assertEquals(Login.class.getName(), shadowOf(info).getNextStartedActivity().getComponent().getClassName());
        assertTrue(main.isFinishing());
        assertTrue(android.text.TextUtils.isEmpty(UserAccount.getInstance(app).getAccessToken()));
        assertTrue(!app.getService().isConnected());

        // A saved session whose token ran out locally: no reconnect, and the next start opens login.
        login(me, "secret1").finish();
        // The expiry is in seconds since the epoch; one second in the past makes the saved session
        // look expired locally without the server taking part.
        UserAccount.getInstance(app).setAccessExpire(System.currentTimeMillis() / 1000 - 1);
        PreferenceUtil.savePreferences(app, UserAccount.getInstance(app));
        app.getService().doDisconnect();
        app.sendBroadcast(new Intent("com.dralatro.Q.babyplan.RECONNECT_ALARM"));
        // Fifteen rounds give 3 s of looper time and 3 s of real sleep for any reconnect work on
        // other threads; the connection must still be down afterwards.
        for (int i = 0; i < 15; i++) {
            idleFor(200);
            Thread.sleep(200);
        }
        assertTrue(!app.getService().isConnected());
        assertEquals(Login.class, next(launch(null)).getClass());
    }

    /** The same account signs in on another phone with the app's resource. */
    XMPPConnection signInElsewhere(String account) throws Exception {
        // Connects a second client to the local XMPP server with TLS off and logs in with the same
        // account and resource, so the server replaces the app's session.
        ConnectionConfiguration config = new ConnectionConfiguration("127.0.0.1", xmppPort, XmppStandin.DOMAIN);
        config.setSecurityMode(ConnectionConfiguration.SecurityMode.disabled);
        XMPPConnection other = new XMPPConnection(config);
        other.connect();
        other.login(account, "secret1", "rbphone");
        return other;
    }

    @Test
    public void secondLoginElsewhereForcesLogout() throws Exception {
        // Only the first 20 characters of the forced-logout message are matched; the string must
        // be at least that long or substring throws.
        String kicked = getString(R.string.logout_be_forced).substring(0, 20);
        android.app.Instrumentation host = ((android.app.ActivityThread) org.robolectric.RuntimeEnvironment.getActivityThread())
                .getInstrumentation();
        // The first round pauses main through the instrumentation to act as background; the second
        // reports Main as the top task through the ActivityManager shadow.
        for (boolean foreground : new boolean[] {false, true}) {
            String me = account("kick");
            Activity main = foreground ? login(me, "secret1") : loginLater(me); // the update is offered once a day
            if (foreground) {
                ActivityManager.RunningTaskInfo top = new ActivityManager.RunningTaskInfo();
                top.topActivity = new ComponentName(app, Main.class);
                shadowOf(app.getSystemService(ActivityManager.class)).setTasks(Collections.singletonList(top));
            } else {
                host.callActivityOnPause(main);
            }
            XMPPConnection other = signInElsewhere(me);
            try {
                // A kick shows as a closed connection together with login type -1.
                await("kicked", () -> !app.getService().isConnected() && app.getLoginType() == -1);
                if (!foreground) {
                    // In the background, two seconds pass with no dialog; resuming main must then
                    // bring it up.
                    idleFor(2000);
                    assertTrue("no dialog while in the background", !dialogShowing(kicked));
                    host.callActivityOnResume(main);
                }
                await("forced logout dialog", () -> dialogShowing(kicked));
                click(ShadowDialog.getLatestDialog().findViewById(R.id.yes));
                assertTrue(main.isFinishing());
                assertEquals(Login.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
                // Ten seconds of looper time let any reconnect alarm fire; the app must stay
                // offline while the other client stays signed in.
                idleFor(10000);
                assertTrue("no reconnect after a forced logout", !app.getService().isConnected() && other.isAuthenticated());
            } finally {
                // Disconnecting in finally keeps a failed round from leaving the account signed in
                // elsewhere for the next round.
                other.disconnect();
            }
        }
    }

    /** The ping alarm: a ping goes out and the server's answer cancels the pong timeout (no false "pong_timeout"). */
    @Test
    public void answeredPingKeepsTheConnection() throws Exception {
        loginLater(account("ping"));
        ShadowAlarmManager alarms = shadowOf(app.getSystemService(AlarmManager.class));
        Object xmpp = field(app.getService(), "connection");
        // Each of 20 rounds fires the ping alarm, then waits until pingSentTime has grown,
        // pendingPingId is cleared and no pong-timeout alarm remains scheduled.
        for (int i = 0; i < 20; i++) {
            long before = (long) field(xmpp, "pingSentTime");
            alarms.fireAlarm(alarm(alarms, "com.dralatro.Q.babyplan.PING_ALARM"));
            idleFor(10);
            await("ping " + i + " sent, answered and its pong timeout disarmed", () -> (long) field(xmpp, "pingSentTime") > before
                    && field(xmpp, "pendingPingId") == null && alarm(alarms, "com.dralatro.Q.babyplan.PONG_TIMEOUT_ALARM") == null);
        }
        assertTrue(app.getService().isConnected());
    }

    @Test
    public void droppedConnectionReconnects() throws Exception {
        loginLater(account("re"));
        ShadowAlarmManager alarms = shadowOf(app.getSystemService(AlarmManager.class));
        // Two drops in a row check that the retry delay stays near 5 s on the second drop as well.
        for (int i = 0; i < 2; i++) {
            Object first = app.getService().getConnection();
            long now = System.currentTimeMillis();
            // Broadcasting the pong timeout by hand drops the link; the service must then sign in
            // on a new connection object with state 0.
            app.sendBroadcast(new Intent("com.dralatro.Q.babyplan.PONG_TIMEOUT_ALARM"));
            await("signed in again", () -> app.getService().isConnected() && app.getService().getConnection() != first
                    && app.getService().getConnectionState() == 0);
            ShadowAlarmManager.ScheduledAlarm retry = alarm(alarms, "com.dralatro.Q.babyplan.RECONNECT_ALARM");
            assertTrue("a retry is scheduled", retry != null);
            // The delay is measured from before the broadcast: with now at T and the retry set for
            // T plus 5000, delay is 5000, inside the accepted 4000 to 6999.
            long delay = retry.triggerAtTime - now;
            assertTrue("first retry after 5 s, was " + delay, delay >= 4000 && delay < 7000);
            Object second = app.getService().getConnection();
            // Firing the retry while the link is up must keep the same connection object rather
            // than opening another.
            alarms.fireAlarm(retry);
            idleFor(1000);
            assertTrue("the retry finds the connection up", app.getService().getConnection() == second && app.getService().isConnected());
        }
    }

    /**
     * Returns the first scheduled alarm whose saved intent has the given action, or null if none;
     * calling equals on action keeps an intent with no action from throwing.
     */
    static ShadowAlarmManager.ScheduledAlarm alarm(ShadowAlarmManager alarms, String action) {
        for (ShadowAlarmManager.ScheduledAlarm a : alarms.getScheduledAlarms()) {
            if (action.equals(shadowOf(a.operation).getSavedIntent().getAction())) {
                return a;
            }
        }
        return null;
    }

    /**
     * Looks only at fields declared on the object's own runtime class; an inherited field is not
     * found and getDeclaredField throws NoSuchFieldException.
     */
    static Object field(Object owner, String name) throws Exception {
        Field f = owner.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(owner);
    }
}
