// Stand-in for the Tencent Weibo SDK's request result (a share service that is not rebuilt).
package com.tencent.weibo.sdk.android.model;

public class ModelResult {
    private final boolean success;
    private final boolean expires;
    private final String errorMessage;

    public ModelResult(boolean success, boolean expires, String errorMessage) {
        this.success = success;
        this.expires = expires;
        this.errorMessage = errorMessage;
    }

    public boolean isSuccess() {
        return success;
    }

    /** Whether the account's sign-in is missing or has run out. */
    public boolean isExpires() {
        return expires;
    }

    public String getError_message() {
        return errorMessage;
    }
}
