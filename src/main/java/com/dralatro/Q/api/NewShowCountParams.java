/*
 * Request fields for the app service's getNewShowCount action for one username and baby; the map
 * holds Objects, so begin_time stays a long rather than text.
 */
package com.dralatro.Q.api;

import java.util.LinkedHashMap;

/**
 * 新分享数 请求参数
 */
class NewShowCountParams extends LinkedHashMap<String, Object> {
    final BabyApi owner;

    NewShowCountParams(BabyApi babyApi, long beginTime, String username, String baby) {
        this.owner = babyApi;
        put("intent", BabyApi.appDir);
        put("action", "getNewShowCount");
        put("access_token", BabyApi.accessToken);
        put("begin_time", beginTime);
        put("username", username);
        put("baby", baby);
    }
}
