/*
 * Turns a report-list network result into a message for ReportListHandler, tagging it with the
 * request type so the handler can tell a refresh from a load-more. Success sends 2011 with the
 * response, failure sends 2012 with the status code, and an invalid token sends 2008.
 */
package com.dralatro.Q.babyplan.ui;

import android.os.Message;
import android.util.Log;

import com.dralatro.Q.api.NetCallback;

class ReportMessageCallback extends NetCallback {
    /**
     * Copied into arg1 of the success and failure messages.
     */
    private final int type;
    final ReportListScene scene;

    ReportMessageCallback(ReportListScene scene, int type) {
        this.scene = scene;
        this.type = type;
    }

    @Override
    public void onSuccess(Object obj) {
        Message m = new Message();
        m.what = 2011;
        m.obj = obj;
        m.arg1 = type;
        scene.handler.sendMessage(m);
    }

    @Override
    public void onFailure(Object error, int statuscode) {
        Log.e(ReportListScene.logTag, "-----getReportMessage error = "
                + error + "----出错原因："
                + error.toString() + "---出错代号："
                + statuscode);
        Message m = new Message();
        m.what = 2012;
        m.arg1 = type;
        m.arg2 = statuscode;
        m.obj = error;
        scene.handler.sendMessage(m);
    }

    @Override
    public void onTokenInvalid(Object obj) {
        Log.e(ReportListScene.logTag, "-----------------onTokenInValide");
        Message msg = new Message();
        msg.what = 2008;
        scene.handler.sendMessage(msg);
    }
}
