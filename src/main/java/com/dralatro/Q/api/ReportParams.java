/*
 * Request fields for the app service's report action: the content, url, w_uid, type and last_seq,
 * sent with the access token read at construction.
 */
package com.dralatro.Q.api;

import java.util.LinkedHashMap;

/**
 * 举报 请求参数
 */
class ReportParams extends LinkedHashMap<String, Object> {
    final BabyApi owner;

    ReportParams(BabyApi babyApi, String content, String url, long wUserId, int type, int lastSeq) {
        this.owner = babyApi;
        put("intent", BabyApi.appDir);
        put("action", "report");
        put("access_token", BabyApi.accessToken);
        put("content", content);
        put("url", url);
        put("w_uid", wUserId);
        put("type", type);
        put("last_seq", lastSeq);
    }
}
