// Stand-in for the Baidu statistics SDK (a service that is not rebuilt): its calls record nothing.
package com.baidu.mobstat;

import android.content.Context;

public class StatService {
    public static void onResume(Context context) {
    }

    public static void onPause(Context context) {
    }

    public static void setLogSenderDelayed(int seconds) {
    }
}
