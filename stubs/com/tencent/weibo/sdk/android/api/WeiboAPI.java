// Stand-in for the Tencent Weibo SDK's API (a share service that is not rebuilt). The service
// cannot be reached here: each post answers, after the call returns, with a failed result.
package com.tencent.weibo.sdk.android.api;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;

import com.tencent.weibo.sdk.android.model.AccountModel;
import com.tencent.weibo.sdk.android.model.ModelResult;
import com.tencent.weibo.sdk.android.network.HttpCallback;

public class WeiboAPI {
    public WeiboAPI(AccountModel account) {
    }

    public void addWeibo(Context context, String content, String format, double longitude, double latitude,
            int syncFlag, int compatibleFlag, HttpCallback callback, Class<?> resultClass, int requestType) {
        answerUnavailable(callback);
    }

    public void addPic(Context context, String content, String format, double longitude, double latitude,
            Bitmap pic, int syncFlag, int compatibleFlag, HttpCallback callback, Class<?> resultClass,
            int requestType) {
        answerUnavailable(callback);
    }

    private static void answerUnavailable(final HttpCallback callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onResult(new ModelResult(false, false, "Tencent Weibo is not available"));
            }
        });
    }
}
