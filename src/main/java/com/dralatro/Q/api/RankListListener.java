/*
 * Delivers the JSON reply of a rank-list request to one NetCallback, choosing exactly one of
 * onSuccess, onTokenInvalid or onFailure. An error response is logged twice, raw to the Android
 * log and then parsed through the owner's logError, before failure is reported.
 */
package com.dralatro.Q.api;

import android.util.Log;

import com.a.a.b.q;
import com.a.a.b.r;
import com.a.a.b.y;
import com.dralatro.Q.babyplan.R;

import org.json.JSONObject;

/**
 * 榜单监听器
 */
class RankListListener extends q<JSONObject> {
    final BabyApi owner;
    private final NetCallback callback;

    RankListListener(BabyApi babyApi, NetCallback netCallback) {
        this.owner = babyApi;
        this.callback = netCallback;
    }

    @Override
    public void a(r error) {
        Log.e(BabyApi.logTag, "getRankListMessage" + error.toString());
        String errorStr = ResponseParser.parseError(error, BabyApi.appContext);
        BabyApi babyApi = this.owner;
        babyApi.logError(errorStr);
        y volleyError = error.a;
        // Without a y the text goes out with code 0; with one, the r object itself and y's field a
        // are passed.
        if (volleyError == null) {
            this.callback.onFailure(errorStr, 0);
        } else {
            this.callback.onFailure(error, volleyError.a);
        }
    }

    @Override
    public void a(JSONObject jsonObject) {
        // isSuccess is tested before isTokenExpired, so a reply that passes both counts as a
        // success.
        if (BabyApi.isSuccess(this.owner, jsonObject)) {
            this.callback.onSuccess(jsonObject);
        } else if (BabyApi.isTokenExpired(this.owner, jsonObject)) {
            this.callback.onTokenInvalid(BabyApi.appContext.getString(R.string.token_invalid));
        } else {
            String errorStr = BabyApi.getErrorMessage(this.owner, BabyApi.appContext, jsonObject);
            // Example: {"errno":3} that is neither successful nor expired gives onFailure(message,
            // 3); with no "errno" the code is 0.
            int errorCode = jsonObject.optInt("errno", 0);
            NetCallback netCallback = this.callback;
            netCallback.onFailure(errorStr, errorCode);
        }
    }
}
