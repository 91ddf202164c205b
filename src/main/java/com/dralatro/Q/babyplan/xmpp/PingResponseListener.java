/*
 * Watches every incoming IQ. When one carries the ID of the outstanding ping, it clears
 * pendingPingId and cancels the pong-timeout alarm, which lets sendPing send the next ping.
 */
package com.dralatro.Q.babyplan.xmpp;

import android.app.AlarmManager;
import android.content.Context;

import org.jivesoftware.smack.PacketListener;
import org.jivesoftware.smack.packet.Packet;

class PingResponseListener implements PacketListener {
    final XmppConnectionManager manager;

    PingResponseListener(XmppConnectionManager xmppConnectionManager) {
        super();
        this.manager = xmppConnectionManager;
    }

    @Override
    public void processPacket(Packet packet) {
        // A null pendingPingId never matches, so IQs that arrive while no ping is outstanding are
        // ignored.
        if ((packet == null) || (!packet.getPacketID().equals(this.manager.pendingPingId))) {
            return;
        }
        this.manager.pendingPingId = null;

        ((AlarmManager) this.manager.service.getSystemService(Context.ALARM_SERVICE))
                .cancel(this.manager.pongTimeoutPendingIntent);
    }
}
