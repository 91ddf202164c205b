/*
 * Connects a q<Void> task to a NetCallback. Progress is forwarded as given, errors are parsed and
 * reported, and completion sends the literal "success" because the result type is Void. The
 * no-argument a() and b() bodies do nothing.
 */
package com.dralatro.Q.api;

import android.util.Log;

import com.a.a.b.q;
import com.a.a.b.r;
import com.a.a.b.y;

class VoidTaskListener extends q<Void> {
    final BabyApi owner;
    private final NetCallback callback;

    VoidTaskListener(BabyApi babyApi, NetCallback netCallback) {
        this.owner = babyApi;
        this.callback = netCallback;
    }

    @Override
    public void a(long current, long tot) {
        // Both counters go through unchanged; the callback does any scaling it needs.
        this.callback.onProgress(current, tot);
    }

    @Override
    public void a() {
    }

    @Override
    public void b() {
    }

    @Override
    public void a(r error) {
        String errorStr = ResponseParser.parseError(error, BabyApi.appContext);
        y volleyError = error.a;
        Log.e(BabyApi.logTag, "-----error = " + error.getMessage());
        // A null y gives code 0 with the parsed text; otherwise the r object and y's field a are
        // passed.
        if (volleyError == null) {
            this.callback.onFailure(errorStr, 0);
        } else {
            this.callback.onFailure(error, volleyError.a);
        }
    }

    @Override
    public void a(Void result) {
        this.callback.onSuccess("success");
    }
}
