// Stand-in for the QQ SDK's entry class (a sign-in/share service that is not rebuilt). QQ is not
// installed here: no session is ever valid and a sign-in answers with an error.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;

public class c {
    String accessToken;
    String expiresIn;
    String openId;

    public static c a(String appId, Context context) {
        return new c();
    }

    /** Whether a signed-in session is held. */
    public boolean a() {
        return false;
    }

    /** Signs in: QQ is not installed, so the listener gets an error. */
    public void a(Activity activity, String scope, b listener) {
        listener.onError(new d("QQ is not installed"));
    }

    public void a(String token, String expires) {
        accessToken = token;
        expiresIn = expires;
    }

    public void a(String openId) {
        this.openId = openId;
    }

    /** The session the share calls use. */
    public c c() {
        return this;
    }
}
