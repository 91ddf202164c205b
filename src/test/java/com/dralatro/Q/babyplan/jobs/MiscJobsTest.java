/*
 * Cuts the network and breaks the service's XMPP connection, then checks that the service stays
 * offline until the network returns. The active NetworkInfo is set to null and a connectivity
 * broadcast is sent, then the connection's socket is closed. After a pause and an idle the service
 * must still be disconnected. Restoring the saved NetworkInfo and broadcasting again must bring
 * the connection back.
 */
package com.dralatro.Q.babyplan.jobs;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;


import org.junit.Test;

/** J26: the service logs in again once the network is back (connectivity broadcast), not before. */
public class MiscJobsTest extends StandinTestBase {

    @Test
    public void j26ServiceReconnectsOnlyWithNetwork() throws Exception {
        login(account("net"), "secret1");
        assertTrue(app.getService().isConnected());
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The current NetworkInfo is kept so the same network can be restored later.
        android.net.NetworkInfo wifi = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(null);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // the radio goes down: the connection's socket breaks
        java.lang.reflect.Field socket = org.jivesoftware.smack.XMPPConnection.class.getDeclaredField("socket");
        socket.setAccessible(true);
        ((java.net.Socket) socket.get(app.getService().getConnection())).close();
        await("connection lost", () -> !app.getService().isConnected());
        // A second of real time plus idle() gives any reconnect attempt the chance to run before
        // the check.
        Thread.sleep(1000);
        idle();
        assertTrue("no login without network", !app.getService().isConnected());
        shadowOf(cm).setActiveNetworkInfo(wifi);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        await("reconnected", () -> app.getService().isConnected());
    }
}
