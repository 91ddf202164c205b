/*
 * Maps a JSON reply to a NetCallback without any token-expiry handling. A successful reply passes
 * straight through; otherwise the server message and "errno" go to onFailure. On the error path
 * the raw r goes to the Android log, but nothing is passed to the owner's logError.
 */
package com.dralatro.Q.api;

import android.util.Log;

import com.a.a.b.q;
import com.a.a.b.r;
import com.a.a.b.y;

import org.json.JSONObject;

/**
 * 普通响应监听器
 */
class PlainResponseListener extends q<JSONObject> {
    final BabyApi owner;
    private final NetCallback callback;

    PlainResponseListener(BabyApi babyApi, NetCallback netCallback) {
        this.owner = babyApi;
        this.callback = netCallback;
    }

    @Override
    public void a(r error) {
        String errorStr = ResponseParser.parseError(error, BabyApi.appContext);
        Log.e(BabyApi.logTag, "-------NetroidError = " + error);
        y volleyError = error.a;
        // A null y gives code 0 with the parsed text; otherwise the r object and y's field a are
        // forwarded.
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
        // A reply without "errno" is reported with code 0.
        int errorCode = jsonObject.optInt("errno", 0);
        NetCallback netCallback = this.callback;
        netCallback.onFailure(errorStr, errorCode);
    }
}
