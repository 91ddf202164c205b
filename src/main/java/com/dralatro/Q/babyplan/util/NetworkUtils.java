/*
 * Turns the active network into a small integer. For example, a connected TYPE_MOBILE (0) returns
 * 1 and TYPE_WIFI (1) returns 2.
 */
package com.dralatro.Q.babyplan.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * getNetworkType: 0 without a connected network, else the connected network's type + 1.
 */
public class NetworkUtils {

    public static int getNetworkType(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing ConnectivityManager is treated like having no active network, so the method
        // returns 0 instead of throwing.
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return 0;
        }
        return info.getType() + 1;
    }
}
