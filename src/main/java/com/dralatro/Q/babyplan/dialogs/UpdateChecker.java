/*
 * Runs the in-app update flow: it asks the server for the latest package details, compares that
 * version with the installed one, and leads the user through a check dialog, a download with
 * progress, and installation. The steps are chained through messages to UpdateHandler, which calls
 * back into this object's package-private fields and methods. DownloadThread and the dialog
 * listeners read and write those same fields. The checkUpdateFile preferences keep the last check
 * date, the mustCheck flag, the last server version and the skipped version across runs. A check
 * begins in checkUpdate and ends in finishCheck, which clears checkInProgress and pendingUpdate.
 */
package com.dralatro.Q.babyplan.dialogs;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.StatFs;
import android.util.Log;
import android.widget.ProgressBar;
import android.widget.RemoteViews;
import android.widget.TextView;
import android.widget.Toast;

import com.dralatro.Q.api.BabyApi;
import com.dralatro.Q.babyplan.R;
import com.dralatro.Q.babyplan.util.CommonUtils;
import com.dralatro.Q.babyplan.util.ToastUtils;

import java.io.File;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.HashSet;

import org.json.JSONObject;

public class UpdateChecker
{
    private final boolean initialized;
    // Context
    Context context;
    private SharedPreferences prefs;

    // Services
    NotificationManager notificationManager;

    /**
     * Shared instance handed out by getInstance; the constructor is public, so separate instances
     * can still be made.
     */
    private static UpdateChecker instance;
    private boolean showNotification;
    /**
     * True when the user started the current check; this lifts the once-a-day limit and the
     * skipped-version rule, and enables the failure and up-to-date toasts.
     */
    boolean manualCheck;
    /**
     * checkInProgress is set by checkUpdate and blocks a second check until finishCheck clears it.
     * pendingUpdate is set when a newer version is found and is also cleared by finishCheck.
     */
    private boolean checkInProgress, pendingUpdate;
    private boolean noticeEnabled, logEnabled;
    boolean checkStorage;
    /**
     * noNoticeVersion is the stored skipped version; an automatic, non-forced check stays silent
     * while it is at least serverVersionCode. forceUpdate is 1 for a forced update, read from the
     * server's force_update field.
     */
    private int noNoticeVersion,serverVersionCode,forceUpdate;
    /**
     * Message 208 sets both flags to stop the download loop and delete the partial file;
     * DownloadThread resets both before its loop starts.
     */
    boolean discardDownload, downloadStopped;
    /**
     * Set by DownloadThread to the storage root plus relativeDir, so it stays null until a
     * download has started.
     */
    String downloadDir;
    String relativeDir;
    // update info
    HashMap updateInfo = null;
    // Dialogs
    ConfirmDialog checkDialog;
    /**
     * Each dialog field is non-null only while that dialog exists: its dismiss listener sets it
     * back to null, and checkUpdate will not start while any of them is set.
     */
    SingleButtonDialog updatingDialog;
    ConfirmDialog errorDialog;
    ConfirmDialog forceDialog;
    // Callback
    DialogActionListener callback;
    // Handlers
    @SuppressLint("HandlerLeak")
	Handler handler;

    // Progress
    int progress;
    /**
     * Minimum free external space, in whole megabytes, required before a download may start.
     */
    int distSpaceMb;
    // Widgets
    ProgressBar progressBar;
    TextView percentText;
    // Notification
    private RemoteViews remoteViews;
    /**
     * Built once by createNotification and then reused for every progress update.
     */
    private Notification notification;
    private PendingIntent pendingIntent;

    /**
     * showNotification is a Boolean that is unboxed on assignment, so passing null throws
     * NullPointerException. When nothing has been saved, noNoticeVersion defaults to the installed
     * version code, so no newer version counts as skipped.
     */
    public UpdateChecker(Context context, Boolean showNotification)
    {
        initialized = false;

        handler = new UpdateHandler(this);

        this.context = context;
        this.showNotification = showNotification;
        // With Android's "/" separator this is /BabyPlan/; it is appended to the storage root to
        // form downloadDir.
        relativeDir = File.separator + "BabyPlan" + File.separator;
        prefs = context.getSharedPreferences("checkUpdateFile", Context.MODE_PRIVATE);
        forceUpdate = 0;
        checkInProgress = false;
        pendingUpdate = false;
        manualCheck = false;
        notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        //the version that does't notice any more
        noNoticeVersion = prefs.getInt("noNoticeVersion", getVersionCode(null, context));//key 存在返回对应value
        noticeEnabled = true;
        checkStorage = true;
        distSpaceMb = 10;
        logEnabled = false;
    }

    /**
     * Returns the versionCode of the named package, or of this app when packageName is null, and
     * falls back to 1 if the package is not found.
     */
    private int getVersionCode(String packageName, Context context) {
        PackageManager packageManager = context.getPackageManager();
        PackageInfo packageInfo;
        int versionCode = 1;
        try {
            if (packageName == null) {
                packageInfo = packageManager.getPackageInfo(context.getPackageName(), PackageManager.GET_ACTIVITIES);
            } else {
                packageInfo = packageManager.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
            }
            if (packageInfo != null)
                versionCode = packageInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionCode;
    }


    /**
     * Creates the instance on the first call only, then on every call swaps in the caller's
     * context and notification flag. All other state, such as open dialog fields or a pending
     * update, carries over between callers.
     */
    public static UpdateChecker getInstance(Context context, Boolean showNotification){
        if (instance == null){
            instance = new UpdateChecker(context,showNotification);
        }
        instance.context = context;
        instance.showNotification = showNotification;
        return instance;
    }

    /**
     * Expects arg1 to be a JSONObject with a nested result object. Each field is read with
     * optString and stored as a String under the keys that later code reads. A non-JSONObject
     * argument or a missing result throws inside the try; the exception is only logged and
     * updateInfo keeps what it held before. A null arg1 throws before the try is reached.
     */
    void parseUpdateInfo(Object arg1)
    {
        if (!CommonUtils.isNullOrText(arg1.toString()))
        {
            if (updateInfo == null)
                updateInfo = new HashMap();

            try
            {
                JSONObject json = (JSONObject) arg1;
                JSONObject result = json.optJSONObject("result");
                String version = result.optString("version_code");
                updateInfo.put("name", result.optString("apk_name"));
                updateInfo.put("package", result.optString("package_name"));
                updateInfo.put("description", result.optString("description"));
                updateInfo.put("versionCode", result.optString("version_code"));
                updateInfo.put("forceUpdate", result.optString("force_update"));
                updateInfo.put("loadUrl", result.optString("download_url"));
                Log.i("jdoe-CheckUpdateVersion", "------version = " + version);
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
    }

    /**
     * Integer division floors the free space to whole megabytes, e.g. 10.9 MB free gives 10, which
     * meets the default 10. With no writable storage root it returns false.
     */
    boolean hasEnoughSpace(int distSpaceMb)
    {
        boolean ret = false;
        String storageDir = getStorageRoot();
        if (storageDir != null)
        {
            long availableSpace = getAvailableBytes(storageDir);
            if (availableSpace / (1024 * 1024) >= distSpaceMb)
            {
                ret = true;
            }
        }
        return ret;
    }

    /**
     * Requires an active network that reports itself both available and connected.
     */
    private boolean isNetworkAvailable(Context context)
    {
        ConnectivityManager cm = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        return info != null && info.isAvailable() && info.isConnected();
    }

    /**
     * Posts a message with what set to status and arg1 set to msg; e.g. (5, 7) reaches the
     * handler's error branch, which does not read arg1.
     */
    final void sendStatus(int status, int msg)
    {
        Message message = new Message();
        message.what = status;
        message.arg1 = msg;
        handler.sendMessage(message);
    }

    /**
     * Joins downloadDir and the name as plain strings, which depends on relativeDir ending with a
     * separator.
     */
    void deleteApkFile(String apkName)
    {
        String sdRoot = Environment.getExternalStorageDirectory().toString();
        if (sdRoot != null)
        {
            File file = new File(downloadDir + apkName);
            if (file.exists())
            {
                file.delete();
            }
        }
    }

    /**
     * Both factors are widened to long before multiplying, so 4096-byte blocks times 1,000,000
     * free blocks gives 4,096,000,000 bytes without int overflow.
     */
    private long getAvailableBytes(String dir)
    {
        StatFs stat = new StatFs(dir);
        long availableSpace = ((long) stat.getBlockSize())
                * ((long) stat.getAvailableBlocks());
        return availableSpace;
    }

    /**
     * Needs updateInfo filled by parseUpdateInfo. A newer server version stays silent only when
     * notices are on, the update is not forced, the check is automatic and the skipped version is
     * at least the server version. In every other case it marks pendingUpdate and posts message 4
     * to open the check dialog. E.g. with local 5, server 7, forceUpdate 0 and an automatic check:
     * noNoticeVersion 7 stays silent, while noNoticeVersion 5 shows the dialog. A server version
     * that is not newer reports up to date, but only on manual checks.
     */
    void handleServerVersion(boolean manualCheck)
    {
        int localVersion = getVersionCode(null, context);
        noNoticeVersion = prefs.getInt("noNoticeVersion", getVersionCode(null, context));
        // A reply naming another package only ends the check, so it can never start an update of
        // this app.
        if (((String) updateInfo.get("package")).
                equals(context.getPackageName().toString()))
        {
            serverVersionCode = Integer.valueOf((String) updateInfo.get("versionCode"));
            forceUpdate = Integer.valueOf((String) updateInfo.get("forceUpdate"));
            if (serverVersionCode > localVersion)
            {
                // New version arrived
                if (noticeEnabled && forceUpdate != 1 && !manualCheck && noNoticeVersion >= serverVersionCode)
                {

                    // Saves today's date with mustCheck 0, so the next automatic check waits for
                    // the daily limit.
                    saveCheckState(0, 0);
                    finishCheck(false);
                }
                else
                {
                    pendingUpdate = true;
                    Message msg = new Message();
                    msg.what = 4;
                    handler.sendMessage(msg);
                    // Stores forceUpdate as mustCheck, so a forced update makes shouldCheckUpdate
                    // run the next check whatever the date.
                    saveCheckState(forceUpdate, 0);
                }
            }
            else
            {
                finishCheck(false);
                saveCheckState(0, 0);
                if (manualCheck)
                {
                    Message msg = new Message();
                    msg.what = 2;
                    handler.sendMessage(msg);
                }
            }
        }
        else
        {
            finishCheck(false);
        }
    }

    /**
     * The null test keeps a repeated message 4 from stacking a second dialog; the dismiss listener
     * attached here clears the field again.
     */
    final void showCheckDialog()
    {
        if (checkDialog == null) {
            checkDialog = new ConfirmDialog(context, R.layout.dialog_warn, R.style.mdialog, handler, 24, forceUpdate);
            checkDialog.show();
            checkDialog.setCanceledOnTouchOutside(false);
            checkDialog.setOnCancelListener(new CheckDialogCancelListener(this));
            checkDialog.setOnDismissListener(new CheckDialogDismissListener(this));
        }
    }

    /**
     * Each call starts a new thread; showUpdatingDialog, its only caller here, calls it only while
     * creating the updating dialog.
     */
    private void startDownload()
    {
        DownloadThread downloadTh = new DownloadThread(this);
        downloadTh.start();
    }

    /**
     * onForcedExit fires only for a forced update (forceUpdate 1) when a callback is registered.
     */
    final void notifyForcedExit()
    {
        if (forceUpdate==1&&callback != null)
        {
            callback.onForcedExit();
        }
    }

    /**
     * Builds the notification once, on first use and only when showNotification is set; its
     * pending intent wraps an empty Intent.
     */
    final void createNotification()
    {
        if (showNotification && notification == null)
        {
            notification = new Notification(
                    android.R.drawable.stat_sys_download, "下载中",
                    System.currentTimeMillis());
            // FLAG_ONGOING_EVENT keeps the entry from being swiped away while the download runs;
            // R.id.downLoadIcon is later used as its id for notify and cancel.
            notification.flags = Notification.FLAG_ONGOING_EVENT;
            notification.flags |= Notification.FLAG_AUTO_CANCEL;
            remoteViews = new RemoteViews(context.getPackageName(), R.layout.custom_notification);
            remoteViews.setImageViewResource(R.id.downLoadIcon,android.R.drawable.stat_sys_download);
            remoteViews.setTextViewText(R.id.fileName_id, (String)updateInfo.get("name"));
            pendingIntent = PendingIntent.getActivity(context, 0, new Intent(), 0);
        }
    }

    /**
     * Depends on createNotification having run first with the same showNotification value, because
     * remoteViews and notification are only built there.
     */
    final void updateNotification()
    {
        if (showNotification)
        {
            remoteViews.setTextViewText(R.id.progressPercent,progress + "%");
            remoteViews.setProgressBar(R.id.downLoadProgress, 100, progress, false);//进度条
            notification.contentView = remoteViews;
            notification.contentIntent = pendingIntent;
            notificationManager.notify(R.id.downLoadIcon, notification);
        }
    }

    /**
     * Checks when mustCheck is 1, the check is manual, the year has moved on, or a later day of
     * the same year has come. E.g. with a last check on day 40 of this year, day 40 gives false,
     * day 41 gives true, and any day of a later year gives true.
     */
    private boolean shouldCheckUpdate()
    {
        boolean shouldCheck = false;
        if (prefs == null)
        {
            prefs = context.getSharedPreferences("checkUpdateFile", Context.MODE_PRIVATE);
        }
        int mustCheck = prefs.getInt("mustCheck", 0);
        int y = prefs.getInt("lastCheckYear", 0);
        int d = prefs.getInt("lastCheckDay", 0);
        Calendar c = Calendar.getInstance();
        int nowYear = c.get(Calendar.YEAR);
        int nowDay = c.get(Calendar.DAY_OF_YEAR);
        if (mustCheck == 1)
            shouldCheck = true;
        // Otherwise check at most once a day, unless requested by the user
        else if (manualCheck || nowYear > y || nowYear == y && nowDay >= d + 1) shouldCheck = true;
        return shouldCheck;
    }

    /**
     * Opens the package installer only when the downloaded file exists and passes
     * hasMatchingSignature, then kills this process; if either test fails, nothing happens.
     */
    final void installApk()
    {
        File file = new File(downloadDir, (String)updateInfo.get("name"));
        if (file.exists() && hasMatchingSignature(file)) {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            System.out.println("filepath=" + file.toString() + "  "
                    + file.getPath());
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setDataAndType(Uri.parse("file://" + file.toString()),
                    "application/vnd.android.package-archive");
            context.startActivity(intent);

            // Force to close running application
            android.os.Process.killProcess(android.os.Process.myPid());
        }
    }

    /**
     * Accepts the archive only if its package name equals this app's and its signatures equal the
     * installed app's as sets, so their order does not matter; any missing data returns false.
     */
    private boolean hasMatchingSignature(File apk)
    {
        PackageManager pm = context.getPackageManager();
        PackageInfo archive = pm.getPackageArchiveInfo(apk.getPath(), PackageManager.GET_SIGNATURES);
        if (archive == null || archive.signatures == null
                || !context.getPackageName().equals(archive.packageName))
            return false;
        try {
            PackageInfo installed = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
            if (installed.signatures == null || installed.signatures.length == 0)
                return false;
            return new HashSet<Signature>(Arrays.asList(installed.signatures))
                    .equals(new HashSet<Signature>(Arrays.asList(archive.signatures)));
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Returns the external storage path only when it is mounted and writable, otherwise null.
     */
    private String getStorageRoot()
    {
        String ret = null;
        boolean sdCardExist = Environment.MEDIA_MOUNTED.equals(Environment
                .getExternalStorageState());
        if (sdCardExist && Environment.getExternalStorageDirectory().canWrite())
        {
            ret = Environment.getExternalStorageDirectory().getPath();
        }
        return ret;
    }

    /**
     * The reply comes back through UpdateInfoCallback as message 2015 or 2016 on the handler.
     */
    private void requestUpdateInfo()
    {
        UpdateInfoCallback update = new UpdateInfoCallback(this);  // 请求更新结果返回
        BabyApi.getInstance(context).queryRecords(context.getPackageName(), "Q5", update);
    }

    /**
     * Creates the dialog only when none exists, so one download runs at a time. If there is too
     * little space it posts status 5 with code 7, which shows the error dialog instead. Otherwise
     * it shows a non-cancelable progress dialog, keeps its progress bar and percent text for
     * message 0 updates, and starts the download thread.
     */
    protected void showUpdatingDialog()
    {
        if (updatingDialog == null)
        {
        	if(checkStorage&&!hasEnoughSpace(distSpaceMb)){
				sendStatus(5, 7);
			}
        	else{
				updatingDialog = new SingleButtonDialog(context, R.layout.dialog_updateing, R.style.mdialog,
						handler, 24, forceUpdate);
				progressBar = (ProgressBar) updatingDialog.findViewById(R.id.updateProgress);
				percentText = (TextView) updatingDialog.findViewById(R.id.percent_id);
				updatingDialog.show();
				updatingDialog.setCanceledOnTouchOutside(false);
				updatingDialog.setCancelable(false); // Can't be canceled
				updatingDialog.setOnDismissListener(new UpdatingDialogDismissListener(this));
				startDownload();
			}
        }
    }

    /**
     * Stamps today's year and day of year, the mustCheck flag and the last server version. Only
     * when noNoticeThisVersion is 1 is the current server version also saved as the skipped
     * version. Each value is committed separately.
     */
    protected void saveCheckState(int mustCheck, int noNoticeThisVersion)
    {
        if (prefs == null)
        {
            prefs = context.getSharedPreferences("checkUpdateFile", Context.MODE_PRIVATE);
        }
        Calendar c = Calendar.getInstance();
        int nowYear = c.get(Calendar.YEAR);
        int nowDay = c.get(Calendar.DAY_OF_YEAR);
        prefs.edit().putInt("lastCheckYear", nowYear).commit();
        prefs.edit().putInt("lastCheckDay", nowDay).commit();
        prefs.edit().putInt("mustCheck", mustCheck).commit();

        prefs.edit().putInt("serverVersion", serverVersionCode).commit();

        if (1 == noNoticeThisVersion)
        {
            prefs.edit().putInt("noNoticeVersion",serverVersionCode).commit();
            if (logEnabled)
                Log.v("jdoe-CheckUpdateVersion","----------save noNoticeThisVersion succeed");
        }
        if (logEnabled)
            Log.v("jdoe-CheckUpdateVersion","----------save sp succeed");
    }

    public void setCallback(DialogActionListener callback)
    {
        this.callback = callback;
    }

    /**
     * Dismisses any updating dialog first, then shows at most one non-cancelable error dialog.
     */
    protected void showErrorDialog(String str)
    {
        if (updatingDialog != null)
            updatingDialog.dismiss();

        if (errorDialog == null)
        {
            errorDialog = new ConfirmDialog(context, R.layout.dialog_warn, R.style.mdialog,handler, 26, forceUpdate);
            errorDialog.show();
            errorDialog.setCanceledOnTouchOutside(false);
            errorDialog.setCancelable(false); // Can't be canceled

            errorDialog.setOnDismissListener(new ErrorDialogDismissListener(this));
        }
    }

    /**
     * manualCheck is overwritten even when the call is then ignored. A check starts only if none
     * is running and no update dialog is open. The order is: a pending update reopens the check
     * dialog, no network ends the check, the daily limit may end it, and only after that is the
     * server queried.
     */
    public void checkUpdate(boolean userAction)
    {
        manualCheck = userAction;
        if (userAction)
        {
            ToastUtils.showToast(context, context.getString(R.string.is_checking), Toast.LENGTH_SHORT);
        }
        if (!checkInProgress && checkDialog == null && updatingDialog == null && errorDialog == null && forceDialog==null)
        {
            checkInProgress = true;
            if (pendingUpdate)
            {
                Message msg = new Message();
                msg.what = 4;
                handler.sendMessage(msg);
            }
            else if (!isNetworkAvailable(context))
            {
                if (userAction)
                {
                    ToastUtils.showToast(context, context.getString(R.string.nonet_checkUpdate), Toast.LENGTH_SHORT);
                }
                finishCheck(false);
            }
            else if (!shouldCheckUpdate())
            {
                finishCheck(false);
            }
            else
            {
                requestUpdateInfo();
            }
        }
    }

    /**
     * Runs on message 1 after a finished download: a forced update goes straight to installApk,
     * and otherwise one non-cancelable dialog asks the user.
     */
    protected void showForceUpdateDialog()
    {
        if (forceUpdate == 1)
        {
            // Direct invoke installing dialog
            installApk();
        }
        else
        {
            if (forceDialog == null)
            {
                forceDialog = new ConfirmDialog(context, R.layout.dialog_warn, R.style.mdialog,
                        handler, 25, forceUpdate);
                forceDialog.show();
                forceDialog.setCanceledOnTouchOutside(false);
                forceDialog.setCancelable(false); // Can't be canceled
                forceDialog.setOnCancelListener(new ForceDialogCancelListener(this));
                forceDialog.setOnDismissListener(new ForceDialogDismissListener(this));
            }
        }
    }

    /**
     * Resets the check state so checkUpdate can start again; onCheckFinished fires only when
     * hasCallback is true, and the silent paths pass false.
     */
    protected void finishCheck(boolean hasCallback)
    {
        checkInProgress = false;
        pendingUpdate = false;
        if (hasCallback && callback != null)
        {
            callback.onCheckFinished();
        }
    }

    /**
     * Compares the installed version with the server version saved by saveCheckState; before any
     * save, the default equals the installed version, so the result is false.
     */
    public boolean hasNewServerVersion()
    {
        boolean ret = false;
        if (prefs == null)
            prefs = context.getSharedPreferences("checkUpdateFile",Context.MODE_PRIVATE);
        int local = getVersionCode(null, context);
        int server = prefs.getInt("serverVersion", getVersionCode(null, context));
        if (server > local)
            ret = true;
        return ret;
    }
}
