/*
 * Runs a LoadRosterTask on a worker thread, raising the shared static running flag around execute
 * and then handing the result to the task's callback.
 */
package com.dralatro.Q.babyplan.roster;

import com.dralatro.Q.babyplan.dialogs.DialogInfo;

class LoadRosterRunner implements Runnable {

    final LoadRosterTask owner;

    LoadRosterRunner(LoadRosterTask task) {
        owner = task;
    }

    @Override
    public void run() {
        LoadRosterTask.running = true;
        DialogInfo result = owner.execute();
        LoadRosterTask.running = false;
        if (owner.callback != null) {
            owner.callback.onFinished(result);
        }
    }
}
