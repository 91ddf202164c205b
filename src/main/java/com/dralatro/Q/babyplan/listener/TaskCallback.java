/*
 * Receives the DialogInfo that a task produced once it has finished.
 */
package com.dralatro.Q.babyplan.listener;

import com.dralatro.Q.babyplan.dialogs.DialogInfo;

public interface TaskCallback {
    public void onFinished(DialogInfo result);
}
