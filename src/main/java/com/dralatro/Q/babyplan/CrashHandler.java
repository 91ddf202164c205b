/*
 * Uncaught-exception handler that logs a crash report when an activity is tracked, then hands the
 * throwable on to the handler that was default when it was created. Install the instance returned
 * by getInstance as the default handler; each call builds a new instance that captures whatever
 * handler is default at that moment.
 */
package com.dralatro.Q.babyplan;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.util.Log;

public class CrashHandler extends Exception implements Thread.UncaughtExceptionHandler {
    private Thread.UncaughtExceptionHandler defaultHandler;

    private CrashHandler() {
        defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
    }

    public static CrashHandler getInstance() {
         return new CrashHandler();
    }

    /**
     * The report lists app version name and code, Android release and device model, the exception
     * message, and the top-level stack frames only; causes are not included.
     */
    private String buildReport(Context context, Throwable ex) {
        final MyApplication myApp = (MyApplication)context.getApplicationContext();
        final PackageInfo pi = myApp.getPackageInfoSafe();

        StringBuffer sb = new StringBuffer();
        sb.append("Version: " + pi.versionName + "(" + pi.versionCode + ")\n");
        sb.append("Android: " + Build.VERSION.RELEASE + "(" + Build.MODEL + ")\n");
        sb.append("Exception: " + ex.getMessage() + "\n");
        StackTraceElement[] stackTrace = ex.getStackTrace();
        for (int i = 0; i < stackTrace.length; i++) {
            sb.append(stackTrace[i].toString() + "\n");
        }
        return sb.toString();
    }

    /**
     * Always returns false, so the previous handler runs; with a tracked current activity the
     * report is logged first.
     */
    private boolean handleException(Throwable ex) {
        if (ex == null)
            return false;
        final Activity activity = ActivityTracker.getInstance().getCurrentActivity();
        if (activity == null)
            return false;
        Log.e("CrashHandler", buildReport(activity, ex));
        // LooperThread blocks in Looper.loop and is started without being joined.
        Thread t = new LooperThread(this);
        t.start();
        // Returning false lets the previous default handler report and terminate the crash.
        return false;
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        if (!handleException(ex) && defaultHandler != null)
            defaultHandler.uncaughtException(thread, ex);
    }
}
