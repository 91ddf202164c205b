/*
 * Handles the reply to a login request and reports it to one NetCallback. Success is read directly
 * from the reply's boolean "success" field rather than through BabyApi.isSuccess, and expired
 * tokens get no separate branch. Both error paths also log through the owning BabyApi.
 */
package com.dralatro.Q.api;

import com.a.a.b.q;
import com.a.a.b.r;
import com.a.a.b.y;

import org.json.JSONObject;

/**
 * 登录 响应监听器
 */
class LoginListener extends q<JSONObject> {
    final BabyApi owner;
    private final NetCallback callback;

    LoginListener(BabyApi babyApi, NetCallback netCallback) {
        this.owner = babyApi;
        this.callback = netCallback;
    }

    @Override
    public void a(r error) {
        String errorMsg = ResponseParser.parseError(error, BabyApi.appContext);
        BabyApi babyApi = this.owner;
        babyApi.logError(errorMsg);
        y volleyError = error.a;
        // With no y the parsed text goes out with code 0; otherwise the r object and y's field a
        // are forwarded.
        if (volleyError == null) {
            this.callback.onFailure(errorMsg, 0);
        } else {
            this.callback.onFailure(error, volleyError.a);
        }
    }

    @Override
    public void a(JSONObject jsonObject) {
        // optBoolean returns false when "success" is absent or cannot be read as a boolean, so
        // such replies fall through to the failure path.
        if (jsonObject.optBoolean("success")) {
            this.callback.onSuccess(jsonObject);
            return;
        }
        String errorStr = BabyApi.getErrorMessage(this.owner, BabyApi.appContext, jsonObject);
        // optInt without a default also yields 0 when "errno" is missing.
        int errCode = jsonObject.optInt("errno");
        NetCallback netCallback = this.callback;
        netCallback.onFailure(errorStr, errCode);
        // The log entry is written after the callback runs, so a callback that throws skips it.
        BabyApi babyApi2 = this.owner;
        StringBuilder sb2 = new StringBuilder("login fail errorStr = ");
        sb2.append(errorStr);
        babyApi2.logError(sb2.toString());
    }
}
