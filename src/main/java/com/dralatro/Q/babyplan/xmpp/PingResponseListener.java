package com.dralatro.Q.babyplan.xmpp;

import android.app.AlarmManager;
import android.content.Context;

import org.a.a.c.m;
import org.a.a.s;

class PingResponseListener implements s {
    final XmppConnectionManager manager;

    PingResponseListener(XmppConnectionManager xmppConnectionManager) {
        super();
        this.manager = xmppConnectionManager;
    }

    @Override
    public void a(m packet) {
        if ((packet == null) || (!packet.k().equals(this.manager.pendingPingId))) {
            return;
        }
        this.manager.pendingPingId = null;

        ((AlarmManager) this.manager.service.getSystemService(Context.ALARM_SERVICE))
                .cancel(this.manager.pongTimeoutPendingIntent);
    }
}
