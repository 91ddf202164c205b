// Stand-in for the Sina Weibo SDK's status API (a share service that is not rebuilt). There is no
// signed-in Weibo account here: each post answers, after the call returns, with an error.
package com.sina.weibo.sdk.openapi;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;

import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.exception.WeiboException;
import com.sina.weibo.sdk.net.RequestListener;

public class StatusesAPI {
    public StatusesAPI(Oauth2AccessToken token) {
    }

    public void update(String content, String lat, String lon, RequestListener listener) {
        answerNotSignedIn(listener);
    }

    public void upload(String content, Bitmap pic, String lat, String lon, RequestListener listener) {
        answerNotSignedIn(listener);
    }

    private static void answerNotSignedIn(final RequestListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onWeiboException(new WeiboException("{\"error\":\"Weibo account is not signed in\"}"));
            }
        });
    }
}
