/*
 * Network callback for a head-picture download that does nothing on success and only logs on
 * failure; nothing is posted to Main.
 */
package com.dralatro.Q.babyplan.ui;

import android.util.Log;

import com.dralatro.Q.api.NetCallback;

class HeadPicDownloadCallback extends NetCallback {

    final Main main;

    HeadPicDownloadCallback(Main act) {
        super();
        this.main = act;
    }


    @Override
    public void onSuccess(Object obj) {
    }

    @Override
    public void onFailure(Object obj, int errorCode) {
        Log.e(Main.TAG, "--------------downLoadHeadPicFile error");
    }

}
