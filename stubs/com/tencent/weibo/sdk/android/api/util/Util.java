// Stand-in for the Tencent Weibo SDK's helper (a share service that is not rebuilt): the device's
// last known location, or null without one.
package com.tencent.weibo.sdk.android.api.util;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

public class Util {
    public static Location getLocation(Context context) {
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        try {
            return manager == null ? null : manager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
        } catch (RuntimeException e) {
            return null;
        }
    }
}
