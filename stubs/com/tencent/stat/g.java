// Stand-in for the Tencent statistics SDK's service class under its obfuscated name (a service
// that is not rebuilt): starting it and its events record nothing.
package com.tencent.stat;

import android.content.Context;

import java.util.Properties;

public class g {
    /** An event with properties. */
    public static void a(Context context, String event, Properties properties) {
    }

    /** Service start (app key, version) or an event with arguments. */
    public static void a(Context context, String event, String... args) {
    }

    /** Screen resumed. */
    public static void e(Context context) {
    }

    /** Screen paused. */
    public static void f(Context context) {
    }
}
