// Stand-in for the Sina Weibo SDK's access token (a sign-in/share service that is not rebuilt).
package com.sina.weibo.sdk.auth;

public class Oauth2AccessToken {
    private String token;
    private long expiresTime;

    public void setToken(String token) {
        this.token = token;
    }

    public void setExpiresTime(long expiresTime) {
        this.expiresTime = expiresTime;
    }
}
