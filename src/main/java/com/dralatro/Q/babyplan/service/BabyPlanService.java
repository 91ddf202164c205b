/*
 * Runs the app's background XMPP session: it starts a LoginThread for each login, tracks the
 * connection as a state number, and reports every change to named status listeners. Connection
 * failures are sorted by reason string. Forced logouts end the session and warn the user, while
 * ordinary drops log in again and arm an RTC_WAKEUP alarm whose delay doubles up to a cap. Network
 * changes from BabyPlanBroadcastReceiver and pause/resume events from BaseActivity drive
 * auto-login and the delayed stopForeground check. A HandlerThread created in onCreate carries
 * queued work, and onDestroy undoes the registrations and disconnects.
 */
package com.dralatro.Q.babyplan.service;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.PowerManager;
import android.text.TextUtils;
import android.util.Log;

import com.dralatro.Q.api.BabyApi;
import com.dralatro.Q.babyplan.ActivityTracker;
import com.dralatro.Q.babyplan.BabyPlanBroadcastReceiver;
import com.dralatro.Q.babyplan.ConnectivityListener;
import com.dralatro.Q.babyplan.MyApplication;
import com.dralatro.Q.babyplan.R;
import com.dralatro.Q.babyplan.db.AttentionChatSender;
import com.dralatro.Q.babyplan.db.PreferenceUtil;
import com.dralatro.Q.babyplan.db.UserAccount;
import com.dralatro.Q.babyplan.db.UserList;
import com.dralatro.Q.babyplan.dialogs.ConfirmDialog2;
import com.dralatro.Q.babyplan.exception.BabyPlanException;
import com.dralatro.Q.babyplan.ui.BaseActivity;
import com.dralatro.Q.babyplan.ui.LifecycleListener;
import com.dralatro.Q.babyplan.util.CommonUtils;
import com.dralatro.Q.babyplan.util.Logger;
import com.dralatro.Q.babyplan.util.NetworkUtils;
import com.dralatro.Q.babyplan.util.PrefUtils;
import com.dralatro.Q.babyplan.util.ToastUtils;
import com.dralatro.Q.babyplan.xmpp.XmppConnectionManager;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smackx.muc.MultiUserChat;

public class BabyPlanService extends BaseNotificationService implements ConnectivityListener, LifecycleListener
{
  /**
   * Starting reconnect delay in seconds; onConnected restores it after each successful connection.
   */
  private static final int AUTO_RECONNECT_INTERVAL = 5;
  private static final String AUTO_RECONNECT_INTENT = "com.dralatro.Q.babyplan.RECONNECT_ALARM";
  public static final String SERVEICE_ACTION_LOGIN = "com.dralatro.action.LOGIN";
  public static final String TAG = "lqn-" + BabyPlanService.class.getSimpleName();
  private ServiceBinder binder = new ServiceBinder(this);
  /**
   * Status listeners keyed by caller name; a name holds at most one listener, and notifyListeners
   * calls each non-null one.
   */
  private HashMap listeners = new HashMap();
  /**
   * Non-null while a login attempt is outstanding; login refuses to start a second attempt, and
   * doDisconnect interrupts and clears it.
   */
  Thread connectThread;
  XmppConnectionManager connection;
  private HandlerThread serviceThread;

  ConfirmDialog2 forcedLogoutDialog;

  Handler handler = new Handler();
  private TaskHandler serviceHandler;
  /**
   * Holds -1 after a failure or logout, 0 once connected and 1 once authenticated; listeners
   * receive these values.
   */
  int connectionState = -1;
  /**
   * Seconds until the next reconnect alarm: 5, then 10, 20, 40 and 60, after which it stays at 60.
   */
  private int reconnectDelay = AUTO_RECONNECT_INTERVAL;
  private Intent reconnectIntent = new Intent(AUTO_RECONNECT_INTENT);
  private PendingIntent reconnectAlarmIntent;
  private BroadcastReceiver reconnectReceiver = new ReconnectAlarmReceiver(this);
  private ActionReceiver refreshReceiver;
  WakeLockManager wakeLockHolder;
  private ActivityManager activityManager;
  /**
   * Data strings of the intents currently bound; onBind and onRebind add them and onUnbind removes
   * them.
   */
  private HashSet<String> dataStrings = new HashSet();

  Runnable stopForegroundRunnable = new StopForegroundRunnable(this);

  MyApplication myApplication;

  private boolean loginFromIntent;

  private void notifyListeners(int state, String reason)
  {
    if (this.listeners != null) {
      Iterator<Map.Entry<String, StatusListener>> it = this.listeners.entrySet().iterator();
      while (it.hasNext()) {
        Map.Entry<String, StatusListener> entry = it.next();
        StatusListener listener = entry.getValue();
        if (listener != null)
          listener.onResult(state, reason);
      }
    }
  }

  /**
   * Marks the session failed and branches on the reason. "logoutBeForced" and "logout" stop the
   * reconnect alarm without telling listeners. Every other reason is reported to the listeners
   * first, and then the code either cancels the alarm or, when a known user still wants to be
   * logged in, retries.
   */
  final void onConnectionFailed(String reason)
  {
    Logger.logInfoForClass(BabyPlanService.class, "connectionFailed: " + reason);
    this.connectionState = -1;

    // A forced logout also drops the connection object and sets login type -1, so the loginType >=
    // 1 retry condition fails until the login type is set again.
    if (TextUtils.equals(reason, "logoutBeForced")) {
      AlarmManager alarmMgr = (AlarmManager)getSystemService(ALARM_SERVICE);
      alarmMgr.cancel(this.reconnectAlarmIntent);
      this.connection = null;
      myApplication.setLoginType(-1);
      // In the foreground the dialog is shown and it logs the account out; in the background the
      // account is logged out and the API released without any UI.
      if (isAppForeground()) {
        // Each forced logout builds its dialog on the screen that is on top now.
        this.forcedLogoutDialog = null;
        showForcedLogoutDialog();
      } else {
        UserAccount userAccount = UserAccount.getInstance(this);
        userAccount.logout(this);
        PreferenceUtil.savePreferences(this, userAccount);
        BabyApi.getInstance(this).release();
      }
      onLogout();
    } else if (TextUtils.equals(reason, "logout")) {
      AlarmManager alarmMgr = (AlarmManager)getSystemService(ALARM_SERVICE);
      alarmMgr.cancel(this.reconnectAlarmIntent);
    } else {
      notifyListeners(this.connectionState, reason);

      if (TextUtils.equals(reason, "network_error")) {
        AlarmManager alarmMgr = (AlarmManager)getSystemService(ALARM_SERVICE);
        alarmMgr.cancel(this.reconnectAlarmIntent);
        return;
      }

      if (TextUtils.equals(reason, "logoutConnectClose"))
      {
        AlarmManager alarmMgr = (AlarmManager)getSystemService(ALARM_SERVICE);
        alarmMgr.cancel(this.reconnectAlarmIntent);
        ToastUtils.showToast(this, "无法连接到服务器，请稍后...", 1);
        return;
      } else if (TextUtils.equals(reason, "network_break")) {
        AlarmManager alarmMgr = (AlarmManager)getSystemService(ALARM_SERVICE);
        alarmMgr.cancel(this.reconnectAlarmIntent);
        ToastUtils.showToast(this, "网络已断开", 1);
        return;
      }
      else if (this.loginFromIntent) {
          AlarmManager alarmMgr = (AlarmManager)this.getSystemService(ALARM_SERVICE);
          alarmMgr.cancel(this.reconnectAlarmIntent);
        return;
      }

      // With network type 0, no retry is made and the alarm is cancelled.
      if (NetworkUtils.getNetworkType(this) == 0) {
        AlarmManager alarmMgr = (AlarmManager)getSystemService(ALARM_SERVICE);
        alarmMgr.cancel(this.reconnectAlarmIntent);
        return;
      }

      PreferenceUtil.loadPreferences(this, UserList.getInstance());
      // A retry happens only when a current user is stored and the login type is at least 1; the
      // username and password come from UserAccount.
      if ((!CommonUtils.isNullOrText(UserList.getInstance().getCurrentUser())) && (this.myApplication.getLoginType() >= 1))
      {
        UserAccount user = UserAccount.getInstance(this);
        String jid = user.getUsername();
        String password = user.getPasswd();

        if ((!TextUtils.isEmpty(jid)) && (!TextUtils.isEmpty(password))) {
          // Login starts at once, and the alarm is armed as well, at now plus reconnectDelay
          // seconds, e.g. 5 s after the first failure.
          login(jid, password);
          Log.v(TAG, "connectionFailed(): registering reconnect in " + this.reconnectDelay + "s");
          AlarmManager alarmMgr = (AlarmManager)getSystemService(ALARM_SERVICE);
          alarmMgr.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + this.reconnectDelay * 1000, this.reconnectAlarmIntent);

          // Doubling after the alarm is armed means the next failure waits twice as long, up to
          // the 60-second cap.
          this.reconnectDelay *= 2;
          if (this.reconnectDelay > 60)
            this.reconnectDelay = 60;
        }
      }
    }
  }

  final void postReconnectTask()
  {
    this.handler.post(new PollRunnable(this));
  }

  /**
   * Resets the backoff so the next failure starts again at 5 seconds, and tells listeners state 0
   * with an empty reason.
   */
  final void onConnected()
  {
    this.connectionState = 0;
    this.reconnectDelay = AUTO_RECONNECT_INTERVAL;

    notifyListeners(this.connectionState, "");
  }

  public final void postDisconnectTask()
  {
    this.handler.post(new RefreshRunnable(this));
  }

  /**
   * Authentication is reported to listeners as state 1.
   */
  final void onAuthenticated() {
    this.connectionState = 1;
    notifyListeners(this.connectionState, "");
  }

  /**
   * Empty hook, called at the end of a forced logout.
   */
  public void onLogout()
  {
  }

  /**
   * Logs in again only when a current user is stored, the scoped key and password are both
   * non-empty, and MyApplication judges the access token valid; otherwise it does nothing.
   */
  final void autoLoginIfEnabled() {
    PreferenceUtil.loadPreferences(this, UserList.getInstance());
    if (!CommonUtils.isNullOrText(UserList.getInstance().getCurrentUser())) {
      UserAccount userAccount = UserAccount.getInstance(this);
      PreferenceUtil.loadPreferences(this, userAccount);
      String token = userAccount.getAccessToken();
      long expireTime = userAccount.getAccessExpire();
      String username = userAccount.getScopedKey();
      String password = userAccount.getPasswd();
      if ((!CommonUtils.isNullOrText(username)) && (!CommonUtils.isNullOrText(password)) && (MyApplication.isTokenValid(token, expireTime))) {
        login(username, password);
      }
    }
  }

  /**
   * Network-change callback: network type 0 is reported as network_error, and otherwise a
   * disconnected service tries auto-login.
   */
  @Override
  public void onChanged()
  {
    if (NetworkUtils.getNetworkType(this) == 0) {
      onConnectionFailed("network_error");
    }
    else if (!isConnected())
      autoLoginIfEnabled();
  }

  /**
   * Queues work on the service HandlerThread; this works only between onCreate and onDestroy,
   * because the thread is created and quit there.
   */
  public void postOnServiceThread(Runnable runnable, long delay)
  {
    getServiceHandler().enqueueDelayed(runnable, delay);
  }

  /**
   * Recreates the map if it was nulled, so addListener can always put a listener after this call.
   */
  public void removeListener(String id)
  {
    if (this.listeners == null)
      this.listeners = new HashMap();
    if (this.listeners.containsKey(id))
      this.listeners.remove(id);
  }

  /**
   * Replaces any listener with the same name; passing null just removes it.
   */
  public void addListener(String name, StatusListener statusLsntr)
  {
    removeListener(name);
    if (statusLsntr != null)
      this.listeners.put(name, statusLsntr);
  }

  /**
   * With network type 0, the attempt becomes a network_error failure. Otherwise one LoginThread
   * runs at a time, and a call made during an attempt is only logged.
   */
  public void login(String jid, String password)
  {
    Log.i(TAG, "--------XXService Login");
    if (NetworkUtils.getNetworkType(this) == 0) {
      onConnectionFailed("network_error");
    }
    else if (this.connectThread != null)
    {
      Logger.info(TAG, "a connection is still going on!");
    }
    else {
      this.connectThread = new LoginThread(this, jid, password);
      this.connectThread.start();
    }
  }

  public void sendRequest(String id, String msg, String nickname)
  {
    AttentionChatSender sender = new AttentionChatSender(this.connection.getConnection(), id);
    sender.sendApply(msg, nickname);
  }

  public void registerPacketListener(String userjid, MultiUserChat packetListener)
  {
    this.connection.putMucChat(userjid, packetListener);
  }

  public XMPPConnection getConnection()
  {
    return this.connection != null ? this.connection.getConnection() : null;
  }

  public void applyAlerts(String user)
  {
    this.handler.post(new StringCallRunnable(this, user));
  }

  /**
   * Failures, including the missing-connection case, are rethrown unchanged through sneakyThrow,
   * so checked exceptions reach the caller without being declared.
   */
  public void sendMessage(String userJID, String message)
  {
    try
    {
      if (this.connection == null)
        throw new Exception("sendMessage no connect");
      this.connection.sendMessage(userJID, message);
    }
    catch (Throwable t)
    {
      throw sneakyThrow(t);
    }
  }

  public void sendSubscription(String id, String msg, String nickname)
  {
    AttentionChatSender sender = new AttentionChatSender(this.connection.getConnection(), id);
    sender.sendCancel(msg, nickname);
  }

  public int getConnectionState()
  {
    return this.connectionState;
  }

  public void sendPacket(String user, String status)
    throws BabyPlanException
  {
    this.connection.renameRosterEntry(user, status);
  }

  public void sendWithId(String to, String message, String sender_id)
    throws BabyPlanException
  {
    this.connection.addContact(to, message, sender_id);
  }

  public void postMessage(String userJID, String ck, String alertId)
  {
    this.handler.post(new NotificationRunnable(this, ck, userJID, alertId));
  }

  /**
   * Interrupts any login thread and waits at most 50 ms for it, logs out and drops the connection,
   * and sets login type 0. It then reports "logout", which only cancels the reconnect alarm. It
   * returns the logout result, or false when there was no connection.
   */
  public boolean doDisconnect()
  {
    synchronized (this)
    {
      if (this.connectThread != null) {
        try {
          this.connectThread.interrupt();
          this.connectThread.join(50L);
        }
        catch (InterruptedException e) {
          Logger.logError("doDisconnect: failed catching connecting thread");
        }
        finally
        {
          this.connectThread = null;
        }
      }
    }
    boolean bLogout = false;
    if (this.connection != null) {
      bLogout = this.connection.logout(true);
      this.connection = null;
    }
    this.myApplication.setLoginType(0);
    onConnectionFailed("logout");
    return bLogout;
  }

  public void retryConnection()
  {
      Log.i(TAG, "----mSmackable = " + this.connection);
      if (!isConnected())
      {
          Log.i(TAG, "----connect myApplication.getLoginStatus() = " + this.myApplication.getLoginType());
          autoLoginIfEnabled();
      }
  }

  /**
   * Reports the current state again, so a resumed screen redraws it and, when connected, queues
   * its sync tasks again.
   */
  public void resumeSync()
  {
    notifyListeners(this.connectionState, "");
  }

  public boolean isConnected()
  {
    return this.connection != null ? this.connection.isConnected() : false;
  }

  /**
   * Builds the dialog only when none exists, and logs the account out as part of building it; an
   * existing dialog is shown again as it is.
   */
  public void showForcedLogoutDialog()
  {
    if (this.forcedLogoutDialog == null) {
        long forcedTime = PrefUtils.getLong(this,"logoutForcedTime",0);
        String info;
        if (forcedTime == 0) {
            info = this.getString(R.string.logout_be_forced1);
        } else {
            // The stored time is in milliseconds and is divided by 1000 before formatting, e.g.
            // 90000 becomes 90.
            String timeStr = CommonUtils.formatDateWithStyle(forcedTime/1000, 6);
            info = String.format(getString(R.string.logout_be_forced), timeStr);
        }

        // The time is cleared once it has been read, so a later forced logout without a new time
        // uses the generic message.
        PrefUtils.putLong(this,"logoutForcedTime",0);

        UserAccount userAccount = UserAccount.getInstance(this);
        userAccount.logout(this);
        PreferenceUtil.savePreferences(this, userAccount);
        BabyApi.getInstance(this).release();

        Activity activity = ActivityTracker.getInstance().getCurrentActivity();
        this.forcedLogoutDialog = new ConfirmDialog2(activity, R.layout.dialog_tips, R.style.mdialog,
                info, "", 0,new LogoutCallback(this,activity));
    }
    this.forcedLogoutDialog.setCancelable(true);
    this.forcedLogoutDialog.show();
  }

  /**
   * Compares the package of the top activity in the most recent task with this app's package; an
   * empty task list counts as background.
   */
  public boolean isAppForeground()
  {
    List<ActivityManager.RunningTaskInfo> tasks = this.activityManager.getRunningTasks(1);
    if (tasks.size() > 0)
      return TextUtils.equals(getPackageName(), ((ActivityManager.RunningTaskInfo)tasks.get(0)).topActivity.getPackageName());
    return false;
  }

  /**
   * Resuming a screen runs the foreground check at once, while pausing runs it after one second.
   */
  @Override
  public void onResumed()
  {
    this.handler.post(this.stopForegroundRunnable);
  }

  @Override
  public void onPaused()
  {
    this.handler.postDelayed(this.stopForegroundRunnable, 1000L);
  }

  /**
   * Creates the handler lazily on the service thread's looper; calling it before onCreate or after
   * onDestroy fails because the thread is null then.
   */
  public TaskHandler getServiceHandler()
  {
    if (this.serviceHandler == null) {
      this.serviceHandler = new TaskHandler(this, this.serviceThread.getLooper());
    }
    return this.serviceHandler;
  }

  /**
   * Each bind records its data string and sets loginFromIntent, which is true only for the LOGIN
   * action; that flag decides whether onConnectionFailed retries.
   */
  @Override
  public IBinder onBind(Intent intent)
  {
    Logger.logInfoForClass(BabyPlanService.class, "[SERVICE] onBind");

    String str = intent.getDataString();
    Log.w(TAG, "----------onBind = " + str);
    if (str != null) {
      this.dataStrings.add(str);
    }

    String action = intent.getAction();
    if (!TextUtils.isEmpty(action))
      if (TextUtils.equals(action, SERVEICE_ACTION_LOGIN))
        this.loginFromIntent = true;
      else
        this.loginFromIntent = false;
    else {
      this.loginFromIntent = false;
    }
    return this.binder;
  }

  /**
   * Registers the service as a network and lifecycle listener, prepares the reconnect alarm and
   * its receiver, registers the refresh receiver, and starts the worker thread; onDestroy reverses
   * each step.
   */
  @Override
  public void onCreate()
  {
    super.onCreate();

    this.myApplication = (MyApplication)getApplication();

    BabyPlanBroadcastReceiver.listeners.add(this);

    BaseActivity.lifecycleListeners.add(this);

    this.activityManager = ((ActivityManager)getSystemService(ACTIVITY_SERVICE));

    // The same PendingIntent is used for every set and cancel, so arming a new alarm replaces the
    // pending one.
    this.reconnectAlarmIntent = PendingIntent.getBroadcast(this, 0, this.reconnectIntent, PendingIntent.FLAG_UPDATE_CURRENT);

    registerReceiver(this.reconnectReceiver, new IntentFilter(AUTO_RECONNECT_INTENT));

    this.refreshReceiver = new ActionReceiver(this);

    IntentFilter intentFilter = new IntentFilter();
    intentFilter.addAction("com.dralatro.Q.babyplan.ACTION_REFRESH_VCARDDATA");
    intentFilter.addAction("com.dralatro.Q.babyplan.ACTION_REFRESH_NOTIFICATION");
    intentFilter.addAction("com.dralatro.Q.babyplan.ACTION_CLEAR_NOTIFICATION");
    registerReceiver(this.refreshReceiver, intentFilter);

    this.wakeLockHolder = new WakeLockManager((PowerManager)getSystemService(POWER_SERVICE));

    this.serviceThread = new HandlerThread("LqnServiceExecutorThread");
    this.serviceThread.start();
  }

  @Override
  public void onDestroy()
  {
    super.onDestroy();

    BabyPlanBroadcastReceiver.listeners.remove(this);
    BaseActivity.lifecycleListeners.remove(this);

    AlarmManager alarmMgr = (AlarmManager)getSystemService(ALARM_SERVICE);
    alarmMgr.cancel(this.reconnectAlarmIntent);
    if (this.reconnectReceiver != null) {
      unregisterReceiver(this.reconnectReceiver);
      this.reconnectReceiver = null;
    }
    if (this.refreshReceiver != null) {
      unregisterReceiver(this.refreshReceiver);
      this.refreshReceiver = null;
    }
    if (this.serviceThread != null) {
      this.serviceThread.quit();
      this.serviceHandler = null;
      this.serviceThread = null;
    }
    // Wake locks are released and the session disconnected last, after the receivers are gone; the
    // "logout" branch that doDisconnect triggers only cancels the alarm again.
    this.wakeLockHolder.releaseAll();
    doDisconnect();
  }

  /**
   * Does the same bookkeeping as onBind, for a rebind.
   */
  @Override
  public void onRebind(Intent intent)
  {
    super.onRebind(intent);

    String str = intent.getDataString();
    if (str != null) {
      this.dataStrings.add(str);
    }

    String action = intent.getAction();
    if (!TextUtils.isEmpty(action))
      if (TextUtils.equals(action, SERVEICE_ACTION_LOGIN))
        this.loginFromIntent = true;
      else
        this.loginFromIntent = false;
    else
      this.loginFromIntent = false;
  }

  /**
   * A boot intent triggers auto-login. Every start re-arms the one-second foreground check, and
   * START_STICKY asks the system to restart the service if it is killed.
   */
  @Override
  public int onStartCommand(Intent intent, int flags, int startId)
  {
    if ((intent != null) && (intent.getAction() != null) && (TextUtils.equals(intent.getAction(), "com.dralatro.Q.planbaby.action.BOOT_COMPLETED")))
    {
      autoLoginIfEnabled();
    }
    this.handler.removeCallbacks(this.stopForegroundRunnable);
    this.handler.postDelayed(this.stopForegroundRunnable, 1000L);
    return START_STICKY;
  }

  /**
   * Returning true asks the system to call onRebind instead of onBind on the next bind.
   */
  @Override
  public boolean onUnbind(Intent intent)
  {
    String str = intent.getDataString();
    if (str != null) {
      this.dataStrings.remove(str);
    }

    return true;
  }

  // Rethrows any throwable, checked or not, without declaring it.
  private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T
  {
    throw (T) thrown;
  }
}
