package com.dralatro.Q.babyplan.ui;

import android.view.View;

/**
 * Click listener that finishes QRActivity, closing the QR screen from whatever view it is attached
 * to.
 */
class QRFinishClickListener implements View.OnClickListener {
    final QRActivity activity;

    QRFinishClickListener(QRActivity activity) {
        this.activity = activity;
    }
    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
