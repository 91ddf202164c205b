/*
 * Drives the app from its launcher screen inside Robolectric and prints each screen's visible
 * text. launch opens Start and polls until it finishes; each pass idles the main looper for 200
 * ms, declines an update dialog if one is showing and taps Start. It then returns the activity
 * that follows. The test needs the first launch to reach Login. After logging in and finishing
 * Main, a second launch must go straight to Main, which only passes if login left a session
 * behind.
 */
package com.dralatro.Q.babyplan.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.EditText;

import com.dralatro.Q.babyplan.R;
import com.dralatro.Q.babyplan.jobs.StandinTestBase;
import com.dralatro.Q.babyplan.ui.Login;
import com.dralatro.Q.babyplan.ui.Main;
import com.dralatro.Q.babyplan.ui.Start;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/**
 * The start: the app from its launcher (Start) against the stand-ins, printing each screen's
 * visible texts as it walks splash -> login -> main, then a second start with the saved session.
 */
public class StartApp extends StandinTestBase {

    static void show(String title, CharSequence texts) {
        System.out.println("=== " + title + " ===\n" + texts);
    }

    /** Starts the launcher, lets the splash run, answers the update offer with "later" and taps. */
    Activity launch() throws Exception {
        Start start = open(Start.class, null);
        show("splash", screenText(start));
        // Each pass advances the main looper by 200 ms before checking, so Start's pending work
        // gets to run between taps.
        await("splash", () -> {
            ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
            Dialog update = ShadowDialog.getLatestDialog();
            // getLatestDialog can return a dialog that was already dismissed, so only a showing
            // one is answered, with its R.id.no button.
            if (update != null && update.isShowing()) {
                show("update offer", screenText(update.getWindow().getDecorView()));
                update.findViewById(R.id.no).performClick();
            }
            // A bare ACTION_DOWN at 0,0 is sent straight to Start on every pass, since the check
            // repeats until Start reports it is finishing.
            start.onTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, 0, 0, 0));
            return start.isFinishing();
        });
        Activity next = next(start);
        show(next.getClass().getSimpleName(), screenText(next));
        return next;
    }

    @Test
    public void firstRunShowsLoginThenSavedSessionOpensMain() throws Exception {
        Activity login = launch();
        assertEquals(Login.class, login.getClass());
        // The login button must be on screen, not just present in the layout.
        assertTrue(login.findViewById(R.id.loginbtn_id).isShown());

        ((EditText) login.findViewById(R.id.account_id)).setText("baby0001");
        ((EditText) login.findViewById(R.id.password_id)).setText("babypass1");
        login.findViewById(R.id.loginbtn_id).performClick();
        // Login finishing is taken as the sign that sign-in went through and the next screen was
        // started.
        await("login", login::isFinishing);
        Activity main = next(login);
        assertEquals(Main.class, main.getClass());
        show("Main after login", screenText(main));

        // Main is finished so that the second launch starts from the launcher again, with only the
        // saved session to go on.
        main.finish();
        Activity again = launch();
        assertEquals(Main.class, again.getClass());
    }
}
