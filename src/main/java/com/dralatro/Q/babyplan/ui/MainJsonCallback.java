/*
 * Passes network results to the application's parseAdvice: success hands over the response cast to
 * JSONObject, while failure passes a null JSONObject and ignores the error code.
 */
package com.dralatro.Q.babyplan.ui;

import android.content.Context;

import com.dralatro.Q.api.NetCallback;

import org.json.JSONObject;

class MainJsonCallback extends NetCallback {
    final Main main;
    MainJsonCallback(Main main) {
        this.main = main;
    }
    @Override
    public void onSuccess(Object response) {
        main.app.parseAdvice(main, (JSONObject) response);
    }
    @Override
    public void onFailure(Object response, int errorCode) {
        main.app.parseAdvice((Context) main, (JSONObject) null);
    }
}
