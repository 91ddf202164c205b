/*
 * Request fields for the app service's checkUpdate action, identified by the package name and
 * channel the caller passes.
 */
package com.dralatro.Q.api;

import java.util.LinkedHashMap;

/**
 * 版本更新 请求参数
 */
class QueryRecordsParams extends LinkedHashMap<String, String> {
    final BabyApi owner;

    QueryRecordsParams(BabyApi babyApi, String packageName, String channel) {
        this.owner = babyApi;
        put("intent", BabyApi.appDir);
        put("action", "checkUpdate");
        put("package_name", packageName);
        put("channel", channel);
    }
}
