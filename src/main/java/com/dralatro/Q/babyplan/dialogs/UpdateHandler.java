/*
 * Dispatcher for UpdateChecker's steps: each message code maps to one action on the owner. 2015
 * and 2016 carry the server reply or failure, 4 opens the check dialog, 206 opens the updating
 * dialog and starts the download, and 0 refreshes progress. 1 follows a finished download, 209
 * installs, and 5 shows the error dialog. 207, 208 and 210 end the check with the callback
 * notified and a forced-exit report.
 */
package com.dralatro.Q.babyplan.dialogs;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.dralatro.Q.babyplan.R;
import com.dralatro.Q.babyplan.util.ToastUtils;

class UpdateHandler extends Handler
{
    final UpdateChecker owner;

    /**
     * The no-argument Handler constructor binds to the looper of the thread that builds the
     * UpdateChecker, so messages posted by DownloadThread are handled on that thread.
     */
    UpdateHandler(UpdateChecker checker) {
        owner = checker;
    }

    @Override
    public void handleMessage(Message msg)
    {
        if (msg.what == 2015)
        {
            owner.parseUpdateInfo(msg.obj);
            owner.handleServerVersion(owner.manualCheck);
        }
        else if (msg.what == 2016)
        {
            if (owner.manualCheck)
            {
                ToastUtils.showToast(owner.context, msg.obj.toString(), Toast.LENGTH_SHORT);
            }
            owner.finishCheck(false);
        }
        else if (msg.what == 4)
        {
            owner.showCheckDialog();
            if (owner.callback != null)
            {
                owner.callback.onShown();
                owner.callback.onPrepared();
            }
        }
        else if (msg.what == 206)
        {
            owner.showUpdatingDialog();
        }
        else if (msg.what == 207)
        {
            owner.finishCheck(true);
            owner.notifyForcedExit();
        }
        else if (msg.what == 208)
        {
            // Setting both flags makes the download loop stop after its current chunk and then
            // delete the partial file.
            owner.discardDownload = true;
            owner.downloadStopped = true;
            owner.notificationManager
                    .cancel(R.id.downLoadIcon);
            owner.finishCheck(true);
            owner.notifyForcedExit();
        }
        else if (msg.what == 0)
        {
            // progressBar and percentText exist only after showUpdatingDialog has created the
            // updating dialog.
            owner.progressBar.setProgress(owner.progress);
            owner.percentText.setText(owner.progress + "%");
        }
        else if (msg.what == 1)
        {
            owner.showForceUpdateDialog();
        }
        else if (msg.what == 209)
        {
            owner.installApk();
        }
        else if (msg.what == 210)
        {
            owner.finishCheck(true);
            owner.notifyForcedExit();
        }
        else if (msg.what == 2)
        {
            ToastUtils.showToast(owner.context, owner.context.getString(R.string.is_new_now), Toast.LENGTH_SHORT);
        }
        else if (msg.what == 3)
        {
            ToastUtils.showToast(owner.context, owner.context.getString(R.string.no_sdCard), Toast.LENGTH_SHORT);
        }
        else if (msg.what == 5)
            owner.showErrorDialog((String) null);
    }
}
