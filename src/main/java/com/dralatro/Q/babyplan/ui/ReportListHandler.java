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
            scene.dataManager.updateData(msg.arg1, msg.obj, scene.reportType);
            scene.adapter.setData(scene.dataManager.getData());
            scene.noDataImage.setVisibility(View.INVISIBLE);
            scene.adapter.notifyDataSetChanged();
            if (msg.arg1 == 1) {
                scene.pullDownList.onRefreshComplete();
                if (scene.dataManager.getLastFetchCount() > 0) {
                } else {
                    scene.noDataImage.setVisibility(View.VISIBLE);
                }
            } else if (msg.arg1 == 2) {
                scene.pullDownList.onGetMoreComplete();
                if (scene.dataManager.getLastFetchCount() <= 0) {
                    ToastUtils.showToastIfActive(scene, R.string.haveNoMoreMessage, 1);
                }
            }
            // a full page has 20 items
            if (scene.dataManager.getLastFetchCount() >= 20) {
                scene.pullDownList.showGetMore();
            } else {
                scene.pullDownList.hideGetMore();
            }
        } else if (msg.what == 2012) {
            // 7009: session is null or out of date
            if (msg.arg2 == 7009) {
                MyApplication.backToLogin(scene);
            } else {
                if (msg.arg1 == 1) {
                    scene.adapter.setData(scene.dataManager.updateData(msg.arg1, null, scene.reportType));
                    scene.adapter.notifyDataSetChanged();
                    scene.pullDownList.hideGetMore();
                    scene.pullDownList.onRefreshComplete();
                } else if (msg.arg1 == 2) {
                    scene.pullDownList.onGetMoreComplete();
                    if (msg.arg2 == 7000) {
                        scene.pullDownList.hideGetMore();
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
