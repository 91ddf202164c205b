/*
 * Runs Main's UI updates for messages from network callbacks, loaders and background tasks: the
 * show-message list, forbid-report switch, unread badges, cleaning dialog, avatar and dear list.
 * The case is chosen by msg.what, and arg1 and arg2 carry a request type, count or error code. The
 * cleaning cases share Main.pendingDialog between their start and finish messages.
 */
package com.dralatro.Q.babyplan.ui;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.dralatro.Q.api.ApiConstants;
import com.dralatro.Q.babyplan.MyApplication;
import com.dralatro.Q.babyplan.R;
import com.dralatro.Q.babyplan.dialogs.ConfirmDialog;
import com.dralatro.Q.babyplan.dialogs.WarnDialog;
import com.dralatro.Q.babyplan.util.CommonUtils;
import com.dralatro.Q.babyplan.util.ToastUtils;
import com.tencent.stat.g;

import java.util.Properties;

import org.json.JSONObject;

class MainHandler extends Handler {

    final Main main;

    MainHandler(Main act) {
        super();
        this.main = act;
    }

    @Override
    public void handleMessage(Message msg) {
        // Messages arriving after Main starts finishing are dropped, so no case touches views of a
        // closing activity.
        if (main.isFinishing()) {
            return;
        }

        // 2013: arg1 is the request type from ShowMessageCallback; 1 refreshes the list and clears
        // the show tab's unread badge, and 2 resets the footer.
        if (msg.what == 2013) {
            main.showDataSource.loadMessages(msg.arg1, msg.obj);
            main.showAdapter.setItems(main.showDataSource.getMessages());
            main.noDataView.setVisibility(View.INVISIBLE);
            main.showAdapter.notifyDataSetChanged();
            if (msg.arg1 == 1) {
                main.showPullList.refreshListView();
                if (main.tabUnreadViews[1] != null) {
                    main.tabUnreadViews[1].setText("");
                    main.tabUnreadViews[1].setVisibility(View.INVISIBLE);
                }
                if (main.showDataSource.getCount() <= 0) {
                    main.noDataView.setVisibility(View.VISIBLE);
                }
                main.showAdapter.resetAll();
            } else if (msg.arg1 == 2) {
                main.showPullList.resetFooter();
                if ((main.showDataSource.getCount() <= 0) && (main.currentTab == R.id.show_id)) {
                    ToastUtils.showToastIfActive(main, R.string.haveNoMoreMessage, Toast.LENGTH_LONG);
                }
            }
            // With 20 or more messages the footer is shown; with 12, for example, it is hidden.
            if (main.showDataSource.getCount() >= 20) {
                main.showPullList.showFooter();
            } else {
                main.showPullList.hideFooter();
            }
        } else if (msg.what == 2014) {
            // 2014: error code 7009 sends the user back to login instead of updating the list.
            if (msg.arg2 == 7009) {
                MyApplication.backToLogin(main);
            } else {
                if (msg.arg1 == 1) {
                    // For type 1 the list is reloaded from the data source with a null payload.
                    main.showAdapter.setItems(main.showDataSource.loadMessages(msg.arg1, null));
                    main.showAdapter.notifyDataSetChanged();
                    main.showPullList.hideFooter();
                    main.showPullList.refreshListView();
                } else if (msg.arg1 == 2) {
                    main.showPullList.resetFooter();
                    // Code 7000 also hides the footer after a type 2 failure.
                    if (msg.arg2 == 7000) {
                        main.showPullList.hideFooter();
                    }
                }
                // One fixed server message is never toasted; other messages are toasted only while
                // the show tab is current.
                if (!msg.obj.toString().equals("请选择关注宝宝账号")) {
                    if (main.currentTab == R.id.show_id) {
                        ToastUtils.showToastIfActive(main, msg.obj.toString(), Toast.LENGTH_LONG);
                    }
                }
                if (main.showAdapter == null || main.showAdapter.getCount() <= 0) {
                    main.noDataView.setVisibility(View.VISIBLE);
                }
            }
        } else if (msg.what == 2004) {
            // 2004: the switch state is saved as 1 (checked) or 0 under the forbidReport
            // preference, and the dialog is closed.
            int reportMask = 0;
            if (main.forbidReportSwitch.isChecked()) {
                main.forbidReportState = 1; // forbid learn report
                reportMask = 1;
            } else {
                main.forbidReportState = 0; // normal mode
                reportMask = 0;
            }
            main.app.putPref("forbidReport", String.valueOf(reportMask));
            main.remindDialog.dismiss();

            Properties prop = new Properties();
            prop.setProperty("ForbidLearnReport", "ForbidLearnReport");
            g.a(main, "clickForbidLearnReport", prop);
        } else if (msg.what == 2005) {
            // 2005: the switch is set back to the opposite of its current state, with a matching
            // failure toast.
            main.remindDialog.showToastAndDismiss(main, (String) msg.obj);
            if (main.forbidReportSwitch.isChecked()) {
                main.forbidReportSwitch.setCheckWithAnim(false);
                ToastUtils.showToastIfActive(main, R.string.set_forbid_report_fail, Toast.LENGTH_LONG);
            } else {
                main.forbidReportSwitch.setCheckWithAnim(true);
                ToastUtils.showToastIfActive(main, R.string.setnot_forbid_report_fail,
                        Toast.LENGTH_LONG);
            }
        } else if (msg.what == 2006) {
            JSONObject json = (JSONObject) msg.obj;
            // 2006: only a response with success true updates anything; is_forbid 1 turns the
            // switch on, any other value turns it off, and that value is saved as-is.
            if (json.optBoolean("success")) {
                int forbid = json.optInt("is_forbid");
                if (forbid == 1) {
                    main.forbidReportSwitch.setCheckWithAnim(true);
                    main.forbidReportState = 1; // forbid learn report
                } else {
                    main.forbidReportSwitch.setCheckWithAnim(false);
                    main.forbidReportState = 0; // normal mode
                }

                main.app.putPref("forbidReport", String.valueOf(forbid));
            }
        } else if (msg.what == 2007) {

        } else if (msg.what == 105) {
            new ConfirmDialog(main, R.layout.dialog_warn, R.style.mdialog, main.mainHandler,
                    23, msg.arg1).show();
        } else if (msg.what == 204) {
            // setPaused(true) runs before finish(), in the same order as
            // MainDialogListener.onForcedExit.
            main.setPaused(true);
            main.finish();

        } else if (msg.what == 2008) {
            MyApplication.backToLogin(main);
        } else if (msg.what == 2023) {
            // 2023: while Main is paused, the refresh is only recorded in pendingRefresh.
            if (main.paused) {
                main.pendingRefresh = true;
            } else {
                main.fetchDearList();
                main.startBackgroundSync();
            }
        } else if (msg.what == 2024) {
            // 2024 sets badge index 2 from arg1; 2025 below sets index 1.
            main.setUnreadBadge(2, msg.arg1);
        } else if (msg.what == 2025) {
            main.setUnreadBadge(1, msg.arg1);
        } else if (msg.what == 29) {
            // 29 and 33 start a cleaning task and show one non-cancellable dialog; 30 and 34
            // dismiss it and null pendingDialog so the next cleaning can show a new one.
            CleanCacheTask task = new CleanCacheTask(main);
            task.start();
            // The null check keeps a repeated request from stacking another dialog.
            if (main.pendingDialog == null) {
                main.pendingDialog = new WarnDialog(main, R.layout.dialog_remind, R.style.mdialog,
                        R.string.cleaning_cache, 6);
                main.pendingDialog.setCancelable(false);
                main.pendingDialog.show();
            }
        } else if (msg.what == 30) {
            if (main.pendingDialog != null) {
                main.pendingDialog.dismiss();
                main.pendingDialog = null;
            }
            ToastUtils.showToast(main, main.getString(R.string.cleancache_suc), Toast.LENGTH_LONG);
        } else if (msg.what == 33) {
            CleanChatTask task = new CleanChatTask(main);
            task.start();
            if (main.pendingDialog == null) {
                main.pendingDialog = new WarnDialog(main, R.layout.dialog_remind, R.style.mdialog,
                        R.string.cleaning_chatrecord, 6);
                main.pendingDialog.setCancelable(false);
                main.pendingDialog.show();
            }
        } else if (msg.what == 34) {
            // 34 also refreshes the dear list before closing the dialog.
            main.refreshDear();
            if (main.pendingDialog != null) {
                main.pendingDialog.dismiss();
                main.pendingDialog = null;
            }
            ToastUtils.showToast(main, main.getString(R.string.cleanchatrecord_suc), Toast.LENGTH_LONG);
        } else if (msg.what == 3001) {
            // 3001: the idle watcher is restarted only while its running flag is still set.
            if (main.idleWatcher != null) {
                if (main.idleWatcher.running) {
                    main.idleWatcher.start();
                }
            }
        } else if (msg.what == 2034) {
            if (main.showAdapter != null) {
                main.showAdapter.setBabyInfo(
                        main.babyId,
                        main.babyId
                                + CommonUtils.getServerAtName(main));
                main.showAdapter.notifyDataSetChanged();

            }
            try {
                Bundle bundle = (Bundle) msg.obj;
                // The URL joins userBaseUrl, the path from the Bundle and an avatarScene=setting
                // query; HeadPicLoadListener then copies the loaded image to the head cache.
                String avatarUrl = ApiConstants.userBaseUrl
                        + bundle.getString("avatarUrl") + "?avatarScene=" + "setting";

                ImageLoader.getInstance().displayImage(avatarUrl, main.regardAvatarView,
                        main.app.headOptions, new HeadPicLoadListener(this));
                main.regardAvatarView.setVisibility(View.VISIBLE);
            } catch (Exception e) {
                e.printStackTrace();
            }

        } else if (msg.what == 2042) {

            // 2042: when arg1 and arg2 are both zero or below, the no-relation layout is shown;
            // otherwise the dear list is redrawn and shown. Either way, badge 0 gets the adapter's
            // total unread.
            if (msg.arg1 <= 0 && msg.arg2 <= 0) {
                main.noRelateLayout.setVisibility(View.VISIBLE);
                main.dearListView.setVisibility(View.INVISIBLE);
            } else {
                main.dearAdapter
                        .notifyDataSetChanged();
                main.noRelateLayout.setVisibility(View.INVISIBLE);
                main.dearListView.setVisibility(View.VISIBLE);
            }
            main
                    .setUnreadBadge(0, main.dearAdapter.getTotalUnread());

        } else if (msg.what == 2047) {
            // 2047 is posted by AttentionInfoCallback after the attention list is saved.
            main.refreshRegardBaby();
        }
    }
}
