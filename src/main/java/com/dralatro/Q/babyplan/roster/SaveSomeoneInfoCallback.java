/*
 * Imports one person's profile JSON for SaveSomeoneInfoTask and fills the task's DialogInfo. On
 * success the JSONObject itself becomes the payload. On failure, the raw message or the exception
 * text is stored instead.
 */
package com.dralatro.Q.babyplan.roster;

import com.dralatro.Q.api.NetCallback;
import com.dralatro.Q.babyplan.dialogs.DialogInfo;
import com.dralatro.Q.babyplan.dialogs.RequestStatus;
import com.dralatro.Q.babyplan.provider.ImDataUtils;

import org.json.JSONObject;

class SaveSomeoneInfoCallback extends NetCallback {

    private final DialogInfo result;
    final SaveSomeoneInfoTask task;

    SaveSomeoneInfoCallback(SaveSomeoneInfoTask task, DialogInfo result) {
        this.task = task;
        this.result = result;
    }

    @Override
    public void onSuccess(Object msg) {
        try {
            // The import runs before status and payload are set, so an import failure leaves the
            // status unchanged with the exception message as payload.
            ImDataUtils.importFriendsJson(task.context, task.app, (JSONObject) msg);
            result.status = RequestStatus.SUCCESS;
            result.payload = (JSONObject) msg;
        } catch (Exception e) {
            e.printStackTrace();
            result.payload = e.getMessage();
        }
    }

    @Override
    public void onFailure(Object msg, int type) {
        result.payload = msg;
    }
}
