// Stand-in for the Tencent statistics SDK (a service that is not rebuilt): its calls record nothing.
package com.tencent.stat;

import android.content.Context;

import java.util.Properties;

public class StatService {
    public static void trackCustomKVEvent(Context context, String event, Properties properties) {
    }

    public static void trackCustomBeginEvent(Context context, String event, String... args) {
    }

    public static void trackCustomEndEvent(Context context, String event, String... args) {
    }
}
