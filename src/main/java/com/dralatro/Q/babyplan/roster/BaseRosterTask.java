/*
 * Base for roster tasks run as a Runnable: run calls the subclass's execute on the calling thread
 * and passes its DialogInfo to the callback, if one is set.
 */
package com.dralatro.Q.babyplan.roster;

import com.dralatro.Q.babyplan.dialogs.DialogInfo;
import com.dralatro.Q.babyplan.dialogs.TaskType;
import com.dralatro.Q.babyplan.listener.TaskCallback;

public abstract class BaseRosterTask implements Runnable {

    protected TaskCallback callback;

    public BaseRosterTask(TaskCallback callback) {
        this.callback = callback;
    }

    public abstract DialogInfo execute();

    @Override
    public void run() {
        DialogInfo result = execute();
        if (callback != null) {
            callback.onFinished(result);
        }
    }

    protected abstract TaskType getTaskType();

    /**
     * Subclasses start from this so operation always carries their own TaskType.
     */
    protected DialogInfo createResult() {
        DialogInfo result = new DialogInfo();
        result.operation = getTaskType();
        return result;
    }
}
