/*
 * Completion hook for the roster load queued by MainRefreshReceiver; it keeps the receiver but
 * uses neither it nor the finish result.
 */
package com.dralatro.Q.babyplan.ui;

import com.dralatro.Q.babyplan.dialogs.DialogInfo;
import com.dralatro.Q.babyplan.listener.TaskCallback;

class RosterLoadCallback implements TaskCallback {
    final MainRefreshReceiver receiver;
    RosterLoadCallback(MainRefreshReceiver receiver) {
        this.receiver = receiver;
    }
    /**
     * Completion is ignored; onFinished has an empty body.
     */
    @Override
    public void onFinished(DialogInfo dialogInfo) {

    }
}
