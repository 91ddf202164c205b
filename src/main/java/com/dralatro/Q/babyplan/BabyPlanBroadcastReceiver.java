/*
 * Maps system broadcasts to service control. Connectivity changes are passed to the registered
 * listeners, shutdown stops BabyPlanService, and every other action starts that service with a
 * custom boot action string.
 */
package com.dralatro.Q.babyplan;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.text.TextUtils;

import com.dralatro.Q.babyplan.service.BabyPlanService;
import com.dralatro.Q.babyplan.util.Logger;

import java.util.ArrayList;

public class BabyPlanBroadcastReceiver extends BroadcastReceiver {
    public static final String TAG = "lqn-" + BabyPlanBroadcastReceiver.class.getSimpleName();

    /**
     * Shared by all receiver instances; entries are added and removed outside this class and
     * notified in list order.
     */
    public static ArrayList<ConnectivityListener> listeners = new ArrayList<ConnectivityListener>();

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        Logger.info(TAG, "action = " + action);
        if (TextUtils.equals(action, ConnectivityManager.CONNECTIVITY_ACTION)) {
            if (listeners.size() > 0) {
                for (ConnectivityListener listener : listeners) {
                    listener.onChanged();
                }
            }
        } else if (intent.getAction().equals(Intent.ACTION_SHUTDOWN)) {
            Logger.logDebug("System shutdown, stopping service.");
            Intent service = new Intent(context, BabyPlanService.class);
            context.stopService(service);
        } else {
            Intent service = new Intent(context, BabyPlanService.class);
            service.setAction("com.dralatro.Q.planbaby.action.BOOT_COMPLETED");
            context.startService(service);
        }

    }
}
