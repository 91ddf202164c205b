/*
 * Action callback that leaves the roster screen through activity.exit.
 */
package com.dralatro.Q.babyplan.ui;

import com.dralatro.Q.babyplan.widget.ActionCallback;

class RosterRetryListener implements ActionCallback {

    final RosterActivity activity;

    RosterRetryListener(RosterActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAction() {
        activity.exit();
    }
}
