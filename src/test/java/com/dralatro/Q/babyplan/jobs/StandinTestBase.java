package com.dralatro.Q.babyplan.jobs;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.dralatro.Q.babyplan.MyApplication;
import com.dralatro.Q.babyplan.R;
import com.dralatro.Q.babyplan.ui.Login;
import com.dralatro.standin.AccountStore;
import com.dralatro.standin.HttpStandin;
import com.dralatro.standin.Standins;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.junit.runners.model.InitializationError;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.util.concurrent.Callable;

/**
 * Runs the app as the host would: Robolectric loads MyApplication from the manifest, which starts
 * and binds BabyPlanService (a real bind); the stand-in servers run once per JVM on loopback and
 * the app's own settings (its test-server file read by configServerUrls, pref account_port) point at them.
 */
@RunWith(StandinTestBase.HostRunner.class)
public abstract class StandinTestBase {

    /** The host binds real services (Robolectric creates BabyPlanService for MyApplication's bind). */
    public static class HostRunner extends RobolectricTestRunner {
        static {
            System.setProperty("robolectric.bindRealServices", "true");
        }

        public HostRunner(Class<?> testClass) throws InitializationError {
            super(testClass);
        }
    }

    /**
     * The host's media store: deleting an unindexed file removes no row; scanning a file indexes it
     * (the host hands the camera that content address for the file the app asked for).
     */
    public static class MediaIndex extends android.content.ContentProvider {
        /** The file behind the content address, as last scanned. */
        static String scanned;
        @Override public boolean onCreate() { return true; }
        @Override public android.database.Cursor query(android.net.Uri u, String[] p, String s, String[] a, String o) { return null; }
        @Override public String getType(android.net.Uri u) { return null; }
        @Override public android.net.Uri insert(android.net.Uri u, android.content.ContentValues v) { return null; }
        @Override public int delete(android.net.Uri u, String s, String[] a) { return 0; }
        @Override public int update(android.net.Uri u, android.content.ContentValues v, String s, String[] a) { return 0; }
        /** A scanned file gets a content address. */
        @Override public android.os.Bundle call(String method, String arg, android.os.Bundle extras) {
            scanned = arg;
            android.os.Bundle out = new android.os.Bundle();
            out.putParcelable(Intent.EXTRA_STREAM, android.net.Uri.parse("content://media/external/file/1"));
            return out;
        }
    }

    protected static HttpStandin http;
    /** The stand-in server's files (uploads, and media the data file names under up/). */
    protected static File store;
    protected static int xmppPort;
    protected MyApplication app;

    @Before
    public void pointAppAtStandins() throws Exception {
        app = (MyApplication) RuntimeEnvironment.getApplication();
        // The host's shared storage is mounted; the app picks its folders from it at start.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        app.refreshDirs();
        // The device's media index: files the app removes were never indexed here (0 rows).
        Robolectric.buildContentProvider(MediaIndex.class).create("media");
        // The device plays any sound or voice file it is given (one second long).
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        // -Dstandins=127.0.0.1:<httpPort>:<xmppPort> uses servers already started (README's first command);
        // otherwise the stand-ins start here, once per JVM, on free loopback ports.
        String external = System.getProperty("standins");
        String hostPort;
        if (external != null) {
            hostPort = external.substring(0, external.lastIndexOf(':'));
            xmppPort = Integer.parseInt(external.substring(external.lastIndexOf(':') + 1));
        } else {
            if (xmppPort == 0) {
                try (ServerSocket s = new ServerSocket(0)) {
                    xmppPort = s.getLocalPort();
                }
            }
            if (store == null) {
                store = Files.createTempDirectory("standin").toFile();
            }
            http = Standins.startHttp(0, new File("src/test/java/com/dralatro/Q/babyplan/jobs/jobs-data.json"), store);
            Standins.startXmpp(xmppPort);
            hostPort = http.baseUrl().replace("http://", "").replace("/", "");
        }
        // The app's own test-server switch: host[:port] in <external storage>/bblzxclass.test; the app
        // reads it in configServerUrls() (at start, and again when the report list opens).
        Files.write(new File(Environment.getExternalStorageDirectory(), "bblzxclass.test").toPath(), hostPort.getBytes("UTF-8"));
        app.configServerUrls();
        PreferenceManager.getDefaultSharedPreferences(app).edit().putInt("account_port", xmppPort).commit();
        idle();
    }

    /** Ends the app like its process ending: the connection closes and no singleton is left over. */
    @After
    public void endApp() throws Exception {
        com.dralatro.Q.babyplan.service.BabyPlanService service = app.getService();
        if (service != null) {
            service.doDisconnect();
        }
        // the process ends: the app unbinds, so the service is destroyed and its thread stops
        app.onTerminate();
        idle();
        for (String name : new String[] {"api.BabyApi", "babyplan.db.UserAccount", "babyplan.db.UserList",
                "babyplan.dialogs.UpdateChecker", "babyplan.db.DatabaseHelper", "babyplan.AppConfig",
                "babyplan.util.FileUtils", "cache.ImageCacheManager", "babyplan.dialogs.AmrPlayer"}) {
            Class<?> c = Class.forName("com.dralatro.Q." + name);
            for (Field f : c.getDeclaredFields()) {
                if (f.getType() == c && Modifier.isStatic(f.getModifiers()) && !Modifier.isFinal(f.getModifiers())) {
                    f.setAccessible(true);
                    f.set(null, null);
                }
            }
        }
        // The XMPP stand-in can stall after a client vanished: each test gets fresh servers.
        if (System.getProperty("standins") == null) {
            Standins.stop();
            xmppPort = 0;
        }
    }

    /** A user tap (the app ignores taps closer than 400 ms). */
    protected static void click(View view) throws InterruptedException {
        Thread.sleep(410);
        assertTrue("not clickable: " + view, view.isEnabled());
        view.performClick();
        idle();
    }

    /** The user taps into the field and types. */
    protected static void type(Activity activity, int id, String text) {
        TextView field = activity.findViewById(id);
        field.requestFocusFromTouch();
        field.setText(text);
    }

    protected static void awaitToast(String text) throws Exception {
        await("toast " + text, () -> String.valueOf(ShadowToast.getTextOfLatestToast()).contains(text));
    }

    /** An account the stand-in server already holds (as if registered earlier). */
    protected static String account(String prefix) {
        String name = prefix + (System.nanoTime() / 1000 % 100000);
        AccountStore.shared().register(name, AccountStore.md5("secret1"), String.format("139%08d", Math.abs(name.hashCode()) % 100000000));
        return name;
    }

    /** Logs in from the login screen; returns the main screen that opens. */
    protected Activity login(String account, String password) throws Exception {
        Activity login = open(Login.class, new Intent().putExtra("enterWay", 1).putExtra("account", account));
        type(login, R.id.password_id, password);
        click(login.findViewById(R.id.loginbtn_id));
        await("login of " + account, login::isFinishing);
        return next(login);
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Idles the main looper until the condition holds (at most 20 s). */
    protected static void await(String what, Callable<Boolean> condition) throws Exception {
        long start = System.currentTimeMillis();
        long end = start + 20000;
        while (true) {
            idle();
            if (condition.call()) {
                if (System.currentTimeMillis() - start > 3000) {
                    System.out.println("[wait] " + what + ": " + (System.currentTimeMillis() - start) + " ms");
                }
                return;
            }
            assertTrue("timed out waiting for " + what, System.currentTimeMillis() < end);
            Thread.sleep(25);
        }
    }

    protected static <T extends Activity> T open(Class<T> type, Intent intent) {
        ActivityController<T> c = Robolectric.buildActivity(type, intent);
        return c.setup().get();
    }

    /** The next activity the given one started, brought up the way the host would. */
    protected static Activity next(Activity from) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertTrue("no screen was opened from " + from.getClass().getSimpleName(), intent != null);
        try {
            @SuppressWarnings("unchecked")
            Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            return open(type, intent);
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** Taps what shows the given text: the nearest clickable view or list row holding it. */
    protected static void tap(View root, String text) throws InterruptedException {
        View v = find(root, text);
        assertTrue("nothing shows \"" + text + "\" in:\n" + screenText(root), v != null);
        Thread.sleep(410);
        for (; v.getParent() instanceof View; v = (View) v.getParent()) {
            if (v.hasOnClickListeners()) {
                v.performClick();
                break;
            }
            if (v.getParent() instanceof AdapterView) {
                AdapterView<?> list = (AdapterView<?>) v.getParent();
                int pos = list.getPositionForView(v);
                list.performItemClick(v, pos, list.getItemIdAtPosition(pos));
                break;
            }
        }
        idle();
    }

    static View find(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (view instanceof TextView && ((TextView) view).getText().toString().contains(text)) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The texts a user sees on the screen, one line per visible text view. */
    public static String screenText(Activity activity) {
        return screenText(activity.getWindow().getDecorView());
    }

    public static String screenText(View root) {
        StringBuilder out = new StringBuilder();
        collect(root, out);
        return out.toString();
    }

    private static void collect(View view, StringBuilder out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text.length() == 0) {
                text = ((TextView) view).getHint();
            }
            if (text != null && text.length() > 0) {
                out.append(text).append('\n');
            }
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }
}
