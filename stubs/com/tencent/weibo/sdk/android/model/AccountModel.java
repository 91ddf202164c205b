// Stand-in for the Tencent Weibo SDK's account (a share service that is not rebuilt).
package com.tencent.weibo.sdk.android.model;

public class AccountModel {
    final String accessToken;

    public AccountModel(String accessToken) {
        this.accessToken = accessToken;
    }
}
