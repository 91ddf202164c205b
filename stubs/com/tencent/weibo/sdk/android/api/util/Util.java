// Stand-in for the Tencent Weibo SDK's helpers (a share service that is not rebuilt): the values
// kept for a signed-in account, and the device's last known location.
package com.tencent.weibo.sdk.android.api.util;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

public class Util {
    private static final String PREFS = "tencent_weibo";

    /** A value kept for the signed-in account; "" when none is kept (not signed in). */
    public static String getSharePersistent(Context context, String key) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString(key, "");
    }

    /** The last known location, or null without one. */
    public static Location getLocation(Context context) {
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        try {
            return manager == null ? null : manager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
        } catch (RuntimeException e) {
            return null;
        }
    }
}
