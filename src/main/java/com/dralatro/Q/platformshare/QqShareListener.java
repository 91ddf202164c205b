/*
 * Reports the outcome of a QQ share sent by QqShareHelper with toasts. On completion it also
 * passes the "shareQqSuc" event and the helper's statProperties to g.a. Unlike QqLoginListener, it
 * never closes the activity.
 */
package com.dralatro.Q.platformshare;

import android.widget.Toast;

import com.dralatro.Q.babyplan.R;

class QqShareListener implements com.tencent.tauth.b {
    final QqShareHelper helper;

    QqShareListener(QqShareHelper qqsharehelper) {
        this.helper = qqsharehelper;
    }

    @Override
    public void onCancel() {
        Toast.makeText(helper.context, helper.context.getString(R.string.share_canceled), Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onComplete(Object response) {
        com.tencent.stat.g.a(helper.context, "shareQqSuc", helper.statProperties);
        Toast.makeText(helper.context, helper.context.getString(R.string.share_success), Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onError(com.tencent.tauth.d uiError) {
        // uiError.b is appended directly to the failure text.
        Toast.makeText(helper.context, helper.context.getString(R.string.share_failed) + uiError.b, Toast.LENGTH_SHORT).show();
    }
}
