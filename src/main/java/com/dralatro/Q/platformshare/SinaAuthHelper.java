package com.dralatro.Q.platformshare;

import android.content.Context;
import android.content.SharedPreferences;

import com.sina.weibo.sdk.auth.Oauth2AccessToken;

/**
 * Reads the Sina Weibo access token kept in the "sina_weibo" preferences.
 */
public class SinaAuthHelper {

    private static final String PREFS = "sina_weibo";

    /**
     * The kept token; its fields stay empty when none was kept.
     */
    public static Oauth2AccessToken getAccessToken(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        Oauth2AccessToken token = new Oauth2AccessToken();
        token.setToken(prefs.getString("access_token", ""));
        token.setExpiresTime(prefs.getLong("expires_in", 0));
        return token;
    }
}
