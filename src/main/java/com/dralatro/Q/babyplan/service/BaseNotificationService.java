package com.dralatro.Q.babyplan.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.IBinder;
import android.os.PowerManager;
import android.os.Vibrator;
import android.support.v4.app.NotificationCompat;

import com.dralatro.Q.api.BabyApi;
import com.dralatro.Q.babyplan.MyApplication;
import com.dralatro.Q.babyplan.R;
import com.dralatro.Q.babyplan.db.UserAccount;
import com.dralatro.Q.babyplan.ui.ChattingActivity;
import com.dralatro.Q.babyplan.ui.Main;
import com.dralatro.Q.babyplan.util.BitmapUtils;
import com.dralatro.Q.babyplan.util.CommonUtils;
import com.dralatro.Q.babyplan.util.Logger;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Posts one notification per sender and type pair. Each pair keeps its own unread count and
 * notification id.
 */
public abstract class BaseNotificationService extends Service {
	protected static int baseNotificationId = 1;

	protected PowerManager.WakeLock wakeLock;
	private Vibrator vibrator;
	private Map unreadCounts = new HashMap(2);
	private Map notificationIds = new HashMap(2);
	private int nextNotificationId = 2;
	private Notification notification;
	private MyApplication app;
	private NotificationManager notificationManager;
	public BaseNotificationService() {
	}

	// Reports the total unread count to the launcher's tips provider
	private void onChanged()
	{
		try
		{
			// Runs only on devices whose model name contains the checked text. Any failure is
			// swallowed. A zero total inserts nothing.
			if(Build.MODEL.toLowerCase().contains("nexus"))
			{
				int count = 0;
				if (unreadCounts != null)
				{					
					Iterator localIterator = unreadCounts.entrySet().iterator();
					while (localIterator.hasNext())
					{
						Map.Entry localEntry = (Map.Entry) localIterator.next();
						int cc = ((Integer) localEntry.getValue()).intValue();
						count += cc;
					}
				}
				if (count > 0)
				{
					Uri localUri = Uri.parse("content://com.dream.launcher_provider/tips");
					ContentValues localContentValues = new ContentValues();
					localContentValues.put("packageName", getPackageName());
					localContentValues.put("tipCount", Integer.valueOf(count));
					getContentResolver().insert(localUri, localContentValues);
				}
			}
		}
		catch (Exception localException)
		{
		}
	}

	/**
	 * Both branches play the same sound under the same setting, so the type does not change the
	 * result.
	 */
	private void playNotificationSound(String notificationTypeStr)
	{
		if (notificationTypeStr.equals("nTypeSingleChat"))
		{
			UserAccount currentUser1 = UserAccount.getInstance(this);
			if (currentUser1.isMsgTipAudio())
			{
				MediaPlayer mediaPlayer1 = MediaPlayer.create(this, R.raw.notification2);
				mediaPlayer1.start();
			}
		}
		else
		{
			UserAccount currentUser2 = UserAccount.getInstance(this);
			if (currentUser2.isMsgTipAudio())
			{
				MediaPlayer mediaPlayer2 = MediaPlayer.create(this, R.raw.notification2);
				mediaPlayer2.start();
			}
		}
	}

	private void buildNotification(String notifyType, String fromJidValue, String nickName, String roomName,
			String notifyMsg, String roomJid) {
		String nickNameTmp;
		String notifyContent;
		String tempNotifyMsg;

		// The key is the JID plus the type, e.g. "a@h" + "nTypeSingleChat". The third message for
		// that key gives 3.
		int unreadCount = (unreadCounts.containsKey(fromJidValue + notifyType) ? ((Integer) unreadCounts.get(fromJidValue + notifyType)).intValue() : 0) + 1;
		unreadCounts.put(fromJidValue + notifyType, unreadCount);

		// Without a room name, the title uses the resource after '/' for room chat, or the part
		// before '@' otherwise.
		if (CommonUtils.isNullOrText(roomName)) {
			if (notifyType.equals("nTypeRoomChat")) {
				nickNameTmp = fromJidValue.substring(1 + fromJidValue.lastIndexOf('/'));
			}else
				nickNameTmp = CommonUtils.stripAfterAt(fromJidValue);
		}else
		    nickNameTmp = roomName;

		if (notifyType.equals("nTypeRoomChat") || notifyType.equals("nTypeSingleChat"))
			notifyContent = nickNameTmp + ":" + notifyMsg;
		else
			notifyContent = nickNameTmp + notifyMsg;

		// The length test looks at the message alone, but the cut applies to the combined text:
		// its first 49 characters plus "[...]".
		if (notifyMsg.length() > 50){
		    tempNotifyMsg = notifyContent.substring(0, 49) + "[...]";
		    notifyContent = tempNotifyMsg;
		}else
		    tempNotifyMsg = notifyContent;

		// Even counts add a trailing space to the ticker text, so it differs from the previous
		// ticker for the same key.
		if ((unreadCount == 0) || (unreadCount % 2 == 0))
			tempNotifyMsg = tempNotifyMsg + " ";
		// Third message example: "[3条]alice:hi". Only the content text gets the prefix, not the
		// ticker.
		if (unreadCount > 1)
			notifyContent = String.format("[%s条]", new Object[] {Integer.valueOf(unreadCount)})
			 + notifyContent;

		PendingIntent localPendingIntent = createContentIntent(notifyType, fromJidValue, roomName, roomJid);
		String imgPath = CommonUtils.buildHeadImageName(MyApplication.getHeadCacheDir(), CommonUtils.stripAfterAt(fromJidValue));
		Bitmap bitmap = BitmapUtils.decodeFile(imgPath);
		// When no avatar is cached, a download to the same path starts, and this notification is
		// still built without an image.
		if (bitmap == null){
			String url = app.getUserValue(this, fromJidValue);
			BabyApi.getInstance(this).downloadAvatar(url, imgPath, new NotificationImageCallback(this));
		}
		Notification notification2 = new NotificationCompat.Builder(this).setContentIntent(localPendingIntent).setSmallIcon(R.drawable.ic_launcher)
                .setLargeIcon(bitmap).setWhen(System.currentTimeMillis()).setAutoCancel(true)
                .setContentTitle(nickName).setContentText(notifyContent).setTicker(tempNotifyMsg).getNotification();

		notification = notification2;
		if (unreadCount > 1)
			notification.number = unreadCount;		
		notification.flags = Notification.FLAG_AUTO_CANCEL;
	}

	private void applyAlerts(String notifyType) {
		UserAccount currentUser;
		// Single chat vibrates for 400 ms when enabled. Other types get LED settings instead,
		// gated on the audio setting.
		if (notifyType.equals("nTypeSingleChat")) {
			currentUser = UserAccount.getInstance(this);
			if (currentUser.isMsgTipVibrator()) {
				if (this.vibrator == null)
					this.vibrator = ((Vibrator) getSystemService(Context.VIBRATOR_SERVICE));
				this.vibrator.vibrate(400L);
			}
		}else{
			currentUser = UserAccount.getInstance(this);
			if (currentUser.isMsgTipAudio()){
				notification.ledARGB = Color.MAGENTA;
				notification.ledOnMS = 300;
				notification.ledOffMS = 1000;
				notification.flags |= Notification.FLAG_SHOW_LIGHTS;
			}
		}
	}

	public PendingIntent createContentIntent(String notifyType,
			String fromJidValue, String roomName, String roomJid) {
		PendingIntent localPendingIntent;
		if (CommonUtils.isNullOrText(notifyType))
			localPendingIntent = null;
		else {
			Intent intent = new Intent();
			if (notifyType.equals("nTypeSingleChat")
					|| (notifyType.equals("nTypeRoomChat"))) {
				intent.setClass(this, ChattingActivity.class);
				intent.putExtra("jid", fromJidValue);
				// Single chat takes XMPP_USERNAME from the roomName argument; room chat takes it
				// from roomJid.
				if (notifyType.equals("nTypeSingleChat"))
					intent.putExtra("XMPP_USERNAME", roomName);
				else
					intent.putExtra("XMPP_USERNAME", roomJid);
				intent.putExtra("conversationID", -1L);
			} else {
				intent.setClass(this, Main.class);
			}
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			localPendingIntent = PendingIntent.getActivity(this, 0, intent,PendingIntent.FLAG_UPDATE_CURRENT);
		}
		return localPendingIntent;
	}

	protected void showNotification(String notifyType, String fromJidValue,
			String nickName, String roomName,
			String notifyMsg, boolean f, String roomJid) {
		if (f) {
			// The wake lock spans building, alerting and posting.
			wakeLock.acquire();
			buildNotification(notifyType, fromJidValue, nickName, roomName, notifyMsg, roomJid);
			playNotificationSound(notifyType);
			applyAlerts(notifyType);
			onChanged();
			int notifyKey = -1;
			// A known key reuses its id, so the new message replaces that notification instead of
			// adding one.
			if (notificationIds.containsKey(fromJidValue + notifyType)) {
				notifyKey = ((Integer) notificationIds.get(fromJidValue + notifyType)).intValue();
			} else {
				// Ids start at 3, because the counter is incremented before its first use.
				nextNotificationId += 1;
				notifyKey = nextNotificationId;
				notificationIds.put(fromJidValue + notifyType,
						Integer.valueOf(nextNotificationId));
			}
			notificationManager.notify(notifyKey, notification);
			wakeLock.release();
		}
	}

	/**
	 * Resets counts and ids, so the next notification gets id 3 again.
	 */
	public void clearNotifications() {
		notificationManager.cancelAll();
		unreadCounts.clear();
		notificationIds.clear();
		nextNotificationId = 2;
	}

	@Override
	public IBinder onBind(Intent intent) {
		Logger.info("BaseService", "called onBind()");
		return null;
	}

	@Override
	public void onCreate() {
		Logger.info("BaseService", "called onCreate()");
		super.onCreate();
		app = ((MyApplication) getApplication());
		this.vibrator = ((Vibrator) getSystemService(Context.VIBRATOR_SERVICE));
		PowerManager localPowerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);		
		this.wakeLock = localPowerManager.newWakeLock(
				1, "BabyPlan");
		this.notificationManager = ((NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE));
	}

	@Override
	public void onDestroy() {
		Logger.info("BaseService", "called onDestroy()");
		super.onDestroy();
	}

	@Override
	public void onRebind(Intent paramIntent) {
		Logger.info("BaseService", "called onRebind()");
		super.onRebind(paramIntent);
	}

	@Override
	public int onStartCommand(Intent paramIntent, int paramInt1, int paramInt2) {
		Logger.info("BaseService", "called onStartCommand()");
		return 1;
	}

	@Override
	public boolean onUnbind(Intent paramIntent) {
		Logger.info("BaseService", "called onUnbind()");
		return super.onUnbind(paramIntent);
	}
}
