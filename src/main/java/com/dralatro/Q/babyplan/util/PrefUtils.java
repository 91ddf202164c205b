/*
 * Static access to the default SharedPreferences of whatever context is passed. Getters return the
 * stored value, or the caller's default when the key is absent. Each putter writes one key and
 * commits it. Several methods only forward to another (getPrefString, setPrefString, put,
 * setPrefLong), so changing a base method changes every alias that calls it.
 */
package com.dralatro.Q.babyplan.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * The app's default shared preferences. The two name families (get/put and getPref/setPref)
 * read and write the same file.
 */
public class PrefUtils {

    /**
     * Looked up on each call rather than kept in a field, so no Context is held beyond the call.
     */
    private static SharedPreferences prefs(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context);
    }

    public static String getString(Context context, String key, String defValue) {
        return prefs(context).getString(key, defValue);
    }

    public static String getPrefString(Context context, String key, String defValue) {
        return getString(context, key, defValue);
    }

    public static boolean getBoolean(Context context, String key, boolean defValue) {
        return prefs(context).getBoolean(key, defValue);
    }

    public static boolean getPrefBoolean(Context context, String key, boolean defValue) {
        return getBoolean(context, key, defValue);
    }

    public static int getPrefInt(Context context, String key, int defValue) {
        // SharedPreferences.getInt throws ClassCastException if the key holds a value of another
        // type, for example a String written by putString.
        return prefs(context).getInt(key, defValue);
    }

    public static long getLong(Context context, String key, long defValue) {
        return prefs(context).getLong(key, defValue);
    }

    public static void putString(Context context, String key, String value) {
        // commit() writes synchronously and blocks until the preferences are saved, so a read
        // right after sees the value. Its boolean result is dropped, so a failed write goes
        // unreported.
        prefs(context).edit().putString(key, value).commit();
    }

    public static void setPrefString(Context context, String key, String value) {
        putString(context, key, value);
    }

    public static void put(Context context, String key, String value) {
        putString(context, key, value);
    }

    public static void putLong(Context context, String key, long value) {
        // Like putString, this is a synchronous commit of a single key.
        prefs(context).edit().putLong(key, value).commit();
    }

    public static void setPrefLong(Context context, String key, long value) {
        putLong(context, key, value);
    }
}
