/*
 * Gives Main a task callback that ignores the finished task's DialogInfo, so finishing the task
 * updates nothing on screen.
 */
package com.dralatro.Q.babyplan.ui;

import com.dralatro.Q.babyplan.dialogs.DialogInfo;
import com.dralatro.Q.babyplan.listener.TaskCallback;

class MainAttentionListener implements TaskCallback {

    final Main main;

    MainAttentionListener(Main act) {
        this.main = act;
    }

    /**
     * Does nothing when the task finishes.
     */
    @Override
    public void onFinished(DialogInfo info) {

    }

}
