/*
 * Reacts to the end of the XMPP stream for XmppConnectionManager. A normal close saves the close
 * time in preferences, then stops the ping and pong-timeout alarms and unregisters their
 * receivers. A close on error logs out and raises an alert chosen by the error text and the
 * network state. A successful reconnection is only logged.
 */
package com.dralatro.Q.babyplan.xmpp;

import android.app.AlarmManager;
import android.content.Context;
import android.util.Log;

import com.dralatro.Q.babyplan.util.NetworkUtils;
import com.dralatro.Q.babyplan.util.PrefUtils;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.jivesoftware.smack.AbstractConnectionListener;

class ConnectionListener extends AbstractConnectionListener {
	final XmppConnectionManager manager;

	ConnectionListener(XmppConnectionManager xmppconnectionmanager) {
		super();
		manager = xmppconnectionmanager;
	}

	@Override
	public void connectionClosed() {
		Log.i(XmppConnectionManager.TAG, "TTTTT----connectionClosed");

		// Formatting or saving errors are ignored here so the alarm cleanup below still runs.
		try {

			long timeStamp = System.currentTimeMillis(); // 获取当前时间
			String dateS = new SimpleDateFormat("yyyy-MM-dd HH-mm-ss")
					.format(new Date(timeStamp));

			PrefUtils.setPrefString(manager.service, "connectionClosed", dateS);
		} catch (Exception e) {
		}

		try {
			if (manager.service != null) {
				((AlarmManager) manager.service
						.getSystemService(Context.ALARM_SERVICE))
						.cancel(manager.pingPendingIntent);
				((AlarmManager) manager.service
						.getSystemService(Context.ALARM_SERVICE))
						.cancel(manager.pongTimeoutPendingIntent);
				manager.service.unregisterReceiver(manager.pingReceiver);
				manager.service.unregisterReceiver(manager.pongTimeoutReceiver);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void connectionClosedOnError(Exception exception) {
		Log.i(XmppConnectionManager.TAG, "TTTTT----connectionClosedOnError msg = "
				+ exception.getMessage());
		// Smack reports a stream conflict with this exact message text, as when the same account
		// and resource log in elsewhere; any other error takes the else branch.
		if ("stream:error (conflict)".equals(exception.getMessage())) {
			Log.i(XmppConnectionManager.TAG, "TTTTT----被逼下线");
			PrefUtils.setPrefLong(manager.service, "logoutForcedTime",
					System.currentTimeMillis());
			// The alert has to come before logout(true), because that call sets manager.service to
			// null.
			manager.service.applyAlerts("logoutBeForced");
			manager.logout(true);
		} else {
			manager.logout(false);
			// logout(false) keeps service, so these alerts can still use it. A network type of 0
			// selects network_break; any other type selects logoutConnectClose.
			if (NetworkUtils.getNetworkType(manager.service) == 0) {
				manager.service.applyAlerts("network_break");
			} else {
				manager.service.applyAlerts("logoutConnectClose");
			}
		}
	}

	@Override
	public void reconnectionSuccessful() {
		Log.i(XmppConnectionManager.TAG, "TTTTT----reconnectionSuccessful");
	}
}
