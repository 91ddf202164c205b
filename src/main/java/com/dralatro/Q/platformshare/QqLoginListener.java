/*
 * Receives the result of the QQ login started by QqShareHelper. On success it shows a toast and
 * hands the JSON response to handleLoginResult, which sends the pending share and closes the
 * activity. On cancel or error it shows a toast and closes the activity at once.
 */
package com.dralatro.Q.platformshare;

import android.widget.Toast;

import com.dralatro.Q.babyplan.R;

import org.json.JSONObject;

class QqLoginListener implements com.tencent.tauth.b {
    final QqShareHelper helper;
    
    QqLoginListener(QqShareHelper qqsharehelper) {
        this.helper = qqsharehelper;
    }

    @Override
    public void onCancel() {
        Toast.makeText(helper.context, helper.context.getString(R.string.share_canceled), Toast.LENGTH_SHORT).show();
        helper.finishActivity();
    }

    @Override
    public void onComplete(Object response) {
        Toast.makeText(helper.context, helper.context.getString(R.string.share_login_success), Toast.LENGTH_SHORT).show();
        helper.handleLoginResult((JSONObject) response);
    }

    @Override
    public void onError(com.tencent.tauth.d uiError) {
        Toast.makeText(helper.context, helper.context.getString(R.string.share_failed), Toast.LENGTH_SHORT).show();
        helper.finishActivity();
    }
}
