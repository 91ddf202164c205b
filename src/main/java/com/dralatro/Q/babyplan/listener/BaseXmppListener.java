/*
 * Common base for the Smack packet listeners: it keeps the Android context and XMPP connection
 * that subclasses work with, and sends their UI refresh events through an app-wide broadcast
 * helper.
 */
package com.dralatro.Q.babyplan.listener;

import android.content.Context;

import com.dralatro.Q.babyplan.provider.ImDataUtils;

import java.util.Map;

import org.jivesoftware.smack.PacketListener;
import org.jivesoftware.smack.XMPPConnection;

abstract public class BaseXmppListener implements PacketListener{
    protected Context context;
    protected XMPPConnection connection;

    public BaseXmppListener(Context context, XMPPConnection connection) {
        // Failing early here lets subclasses use both fields without checks.
        if (context == null || connection == null) {
            throw new NullPointerException("params non-null");
        }
        this.context = context;
        this.connection = connection;
    }

    public void sendBroadcast(String action, Map<String, String> extras) {
        ImDataUtils.sendBroadcastWithExtras(context, action, extras);
    }
}
