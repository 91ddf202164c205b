/*
 * Request fields for the app service's getShowMessage action for one username and baby, paged by
 * begin_time, period and position, which are kept as numbers, with the access token read at
 * construction.
 */
package com.dralatro.Q.api;

import java.util.LinkedHashMap;

/**
 * 分享消息 请求参数
 */
class ShowMessageParams extends LinkedHashMap<String, Object> {
    final BabyApi owner;

    ShowMessageParams(BabyApi babyApi, String username, String baby, long beginTime, int period, int position) {
        this.owner = babyApi;
        put("intent", BabyApi.appDir);
        put("action", "getShowMessage");
        put("access_token", BabyApi.accessToken);
        put("username", username);
        put("baby", baby);
        put("begin_time", beginTime);
        put("period", period);
        put("position", position);
    }
}
