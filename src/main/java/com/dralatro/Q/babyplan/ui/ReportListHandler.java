/*
 * Applies report-list load results from ReportMessageCallback on the UI thread. 2011 merges a
 * loaded page into dataManager and refreshes the adapter and pull-down list, and 2012 handles a
 * failed load; 2008 and status 7009 both send the user back to login. The footer and the
 * empty-state image follow how many reports the last load returned.
 */
package com.dralatro.Q.babyplan.ui;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.dralatro.Q.babyplan.MyApplication;
import com.dralatro.Q.babyplan.R;
import com.dralatro.Q.babyplan.util.ToastUtils;

class ReportListHandler extends Handler {

    final ReportListScene scene;

    ReportListHandler(ReportListScene scene) {
        this.scene = scene;
    }

    @Override
    public void handleMessage(Message msg) {
        if (scene.isFinishing())
            return;

        // arg1: 1 = refresh, 2 = load more
        if (msg.what == 2011) {
            // loadReports receives the raw response from msg.obj, and getReports then supplies the
            // adapter's full list.
            scene.dataManager.loadReports(msg.arg1, msg.obj, scene.reportType);
            scene.adapter.setReports(scene.dataManager.getReports());
            scene.noDataImage.setVisibility(View.INVISIBLE);
            scene.adapter.notifyDataSetChanged();
            if (msg.arg1 == 1) {
                scene.pullDownList.refreshListView();
                // After a refresh that returned no reports, the empty-state image is shown.
                if (scene.dataManager.getLastCount() > 0) {
                } else {
                    scene.noDataImage.setVisibility(View.VISIBLE);
                }
            } else if (msg.arg1 == 2) {
                scene.pullDownList.resetFooter();
                if (scene.dataManager.getLastCount() <= 0) {
                    ToastUtils.showToastIfActive(scene, R.string.haveNoMoreMessage, 1);
                }
            }
            // a full page has 20 items
            if (scene.dataManager.getLastCount() >= 20) {
                // For example, a load returning 20 reports shows the load-more footer, and one
                // returning 7 hides it.
                scene.pullDownList.showFooter();
            } else {
                scene.pullDownList.hideFooter();
            }
        } else if (msg.what == 2012) {
            // 7009: session is null or out of date
            if (msg.arg2 == 7009) {
                MyApplication.backToLogin(scene);
            } else {
                if (msg.arg1 == 1) {
                    // On a failed refresh, loadReports is called with null data, and its return
                    // value fills the adapter.
                    scene.adapter.setReports(scene.dataManager.loadReports(msg.arg1, null, scene.reportType));
                    scene.adapter.notifyDataSetChanged();
                    scene.pullDownList.hideFooter();
                    scene.pullDownList.refreshListView();
                } else if (msg.arg1 == 2) {
                    scene.pullDownList.resetFooter();
                    // Status 7000 on a failed load-more also hides the footer; other codes only
                    // reset it.
                    if (msg.arg2 == 7000) {
                        scene.pullDownList.hideFooter();
                    }
                }
                ToastUtils.showToastIfActive(scene, msg.obj.toString(), 1);
                if (scene.adapter == null || scene.adapter.getCount() <= 0) {
                    scene.noDataImage.setVisibility(View.VISIBLE);
                }
            }
        } else if (msg.what == 2008) {
            MyApplication.backToLogin(scene);
        }
    }
}
