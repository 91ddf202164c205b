// Stand-in for the Tencent Weibo SDK's request callback (a share service that is not rebuilt).
package com.tencent.weibo.sdk.android.network;

public interface HttpCallback {
    void onResult(Object result);
}
