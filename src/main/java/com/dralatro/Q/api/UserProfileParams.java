/*
 * Request fields for the app service's getProfile action, identified only by the access token
 * current at construction.
 */
package com.dralatro.Q.api;

import java.util.LinkedHashMap;

/**
 * 用户设置信息 请求参数
 */
class UserProfileParams extends LinkedHashMap<String, String> {
    final BabyApi owner;

    UserProfileParams(BabyApi babyApi) {
        this.owner = babyApi;
        put("intent", BabyApi.appDir);
        put("action", "getProfile");
        put("access_token", BabyApi.accessToken);
    }
}
