/*
 * Binding callback for BabyPlanService: on connect it casts the binder to ServiceBinder and stores
 * the service on MyApplication, and on disconnect it sets that field back to null.
 */
package com.dralatro.Q.babyplan;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.dralatro.Q.babyplan.service.ServiceBinder;

class BabyPlanServiceConnection implements ServiceConnection {
    final MyApplication app;

    BabyPlanServiceConnection(MyApplication app) {
        this.app = app;
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder binder) {
        app.service = ((ServiceBinder) binder).getService();
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        app.service = null;
    }
}
