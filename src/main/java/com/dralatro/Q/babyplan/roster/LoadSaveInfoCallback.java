/*
 * Handles the server reply to a LoadSaveInfoTask request by importing the returned friends JSON
 * and writing the outcome into the DialogInfo that the task returns. It reads the task's
 * package-visible context and app fields.
 */
package com.dralatro.Q.babyplan.roster;

import com.dralatro.Q.api.NetCallback;
import com.dralatro.Q.babyplan.dialogs.DialogInfo;
import com.dralatro.Q.babyplan.dialogs.RequestStatus;
import com.dralatro.Q.babyplan.provider.ImDataUtils;

import org.json.JSONObject;

class LoadSaveInfoCallback extends NetCallback {

    final LoadSaveInfoTask task;
    private final DialogInfo result;

    LoadSaveInfoCallback(LoadSaveInfoTask task, DialogInfo result) {
        this.task = task;
        this.result = result;
    }

    @Override
    public void onSuccess(Object msg) {
        try {
            // A reply that is not a JSONObject throws ClassCastException, which is caught and
            // stored as payload with the status unchanged.
            ImDataUtils.importFriendsJson(task.context, task.app, (JSONObject) msg);
            result.status = RequestStatus.SUCCESS;

            ImDataUtils.sendBroadcastWithExtras(task.context, "com.dralatro.Q.babyplan.ACTION_REFRESH_ROSTER", null);
            ImDataUtils.sendBroadcastWithExtras(task.context, "com.dralatro.Q.babyplan.ACTION_REFRESH_CONVERSATION", null);
        } catch (Exception e) {
            e.printStackTrace();
            result.payload = e.getMessage();
        }
    }

    @Override
    public void onFailure(Object msg, int type) {
        // On failure the raw msg is stored as payload; type is not read and the status is not
        // changed.
        result.payload = msg;
    }
}
