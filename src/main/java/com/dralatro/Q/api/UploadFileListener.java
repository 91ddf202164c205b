/*
 * Reports an upload that returns JSON to a NetCallback, forwarding progress, cancellation, errors
 * and the final reply. The c() body reports a failure with the message "onCancel" and code 0, so
 * by code alone a callback cannot tell it apart from an error without a y. Success is judged by
 * BabyApi.isSuccess only, and expired tokens get no separate branch.
 */
package com.dralatro.Q.api;

import android.util.Log;

import com.a.a.b.q;
import com.a.a.b.r;
import com.a.a.b.y;

import org.json.JSONObject;

/**
 * 上传文件回调
 */
class UploadFileListener extends q<JSONObject> {
    final BabyApi owner;
    private final NetCallback callback;

    UploadFileListener(BabyApi babyApi, NetCallback netCallback) {
        this.owner = babyApi;
        this.callback = netCallback;
    }

    @Override
    public void a(long current, long tot) {
        this.callback.onProgress(current, tot);
    }

    @Override
    public void b() {
    }

    @Override
    public void c() {
        // Cancellation is delivered through onFailure, so callers that only handle success and
        // failure still get notified.
        this.callback.onFailure("onCancel", 0);
    }

    @Override
    public void a(r error) {
        // Logged at verbose level, unlike the error-level logs of the other listeners.
        Log.v(BabyApi.logTag, "------------upLoadFile onError arg0 " + error.toString());
        String errorStr = ResponseParser.parseError(error, BabyApi.appContext);
        BabyApi babyApi = this.owner;
        babyApi.logError(errorStr);
        y volleyError = error.a;
        // A null y gives code 0 with the parsed text; otherwise the r object and y's field a are
        // passed.
        if (volleyError == null) {
            this.callback.onFailure(errorStr, 0);
        } else {
            this.callback.onFailure(error, volleyError.a);
        }
    }

    @Override
    public void a(JSONObject jsonObject) {
        if (BabyApi.isSuccess(this.owner, jsonObject)) {
            this.callback.onSuccess(jsonObject);
            return;
        }
        String errorStr = BabyApi.getErrorMessage(this.owner, BabyApi.appContext, jsonObject);
        // A missing "errno" gives 0.
        int errorCode = jsonObject.optInt("errno", 0);
        NetCallback netCallback = this.callback;
        netCallback.onFailure(errorStr, errorCode);
    }
}
