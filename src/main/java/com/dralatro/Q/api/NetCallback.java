/*
 * Request callback whose four methods do nothing, so a subclass overrides only the outcomes it
 * needs.
 */
package com.dralatro.Q.api;

/**
 * 网络请求回调
 */
public class NetCallback {

    public void onSuccess(Object obj) {
    }

    public void onFailure(Object msg, int code) {
    }

    public void onTokenInvalid(Object msg) {
    }

    public void onProgress(long current, long total) {
    }
}
