/*
 * Static wrappers over android.util.Log, in three groups. The info variants pass the caller's tag
 * through unchanged. The debug and error variants use this class's own fixed tag. The class-based
 * variants build the tag from the given class.
 */
package com.dralatro.Q.babyplan.util;

import android.util.Log;

/**
 * Log helpers. Class tags are "lqn-" plus the simple class name, as elsewhere in the app.
 */
public class Logger {
    /**
     * Only logDebug and logError use this tag; every other method takes or builds its own.
     */
    private static final String TAG = "lqn-Logger";

    public static void info(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void infoTagged(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void infoPair(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void logDebug(String msg) {
        Log.d(TAG, msg);
    }

    public static void logError(String msg) {
        Log.e(TAG, msg);
    }

    public static void logInfoForClass(Class<?> cls, String msg) {
        Log.i("lqn-" + cls.getSimpleName(), msg);
    }

    public static void logInfoClassTagged(Class<?> cls, String msg) {
        Log.i("lqn-" + cls.getSimpleName(), msg);
    }
}
