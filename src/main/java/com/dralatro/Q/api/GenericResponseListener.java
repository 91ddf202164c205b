/*
 * Reports the outcome of a JSON request to one NetCallback. A reply is tested with
 * BabyApi.isSuccess first and BabyApi.isTokenExpired second. Only a reply that fails both is
 * reported through onFailure, with the server message and its "errno". Transport errors are
 * parsed, logged through the owner and forwarded.
 */
package com.dralatro.Q.api;

import com.a.a.b.q;
import com.a.a.b.r;
import com.a.a.b.y;
import com.dralatro.Q.babyplan.R;

import org.json.JSONObject;

class GenericResponseListener extends q<JSONObject> {
    final BabyApi owner;
    private final NetCallback callback;

    GenericResponseListener(BabyApi babyApi, NetCallback callback) {
        this.owner = babyApi;
        this.callback = callback;
    }

    @Override
    public void a(r error) {
        String errorStr = ResponseParser.parseError(error, BabyApi.appContext);
        BabyApi babyApi = this.owner;
        babyApi.logError(errorStr);
        y volleyError = error.a;
        // A null y means code 0 with the parsed text; otherwise the r object and y's field a
        // replace the text.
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
        } else if (BabyApi.isTokenExpired(this.owner, jsonObject)) {
            // The message comes from the token_invalid string resource, not from the reply.
            this.callback.onTokenInvalid(BabyApi.appContext.getString(R.string.token_invalid));
        } else {
            String errorStr = BabyApi.getErrorMessage(this.owner, BabyApi.appContext, jsonObject);
            // Example: {"errno":12} that is neither successful nor expired gives
            // onFailure(message, 12).
            int errCode = jsonObject.optInt("errno", 0);
            NetCallback netCallback = this.callback;
            netCallback.onFailure(errorStr, errCode);
        }
    }
}
