/*
 * Request fields for the app service's setForbid action, sending the caller's is_forbid flag as an
 * int alongside the access token.
 */
package com.dralatro.Q.api;

import java.util.LinkedHashMap;

/**
 * 禁止报告设置 请求参数
 */
class SettingsParams extends LinkedHashMap<String, Object> {
    final BabyApi owner;

    SettingsParams(BabyApi babyApi, int forbid) {
        this.owner = babyApi;
        put("intent", BabyApi.appDir);
        put("action", "setForbid");
        put("access_token", BabyApi.accessToken);
        put("is_forbid", forbid);
    }
}
