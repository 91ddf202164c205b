/*
 * Builds the "upload" request map under the index intent with the given type; no access token is
 * included.
 */
package com.dralatro.Q.api;

import java.util.LinkedHashMap;

/**
 * 上传文件 请求参数
 */
class UploadParams extends LinkedHashMap<String, String> {

    final BabyApi owner;

    UploadParams(BabyApi babyApi, String type) {
        this.owner = babyApi;
        put("intent", BabyApi.indexPath);
        put("action", "upload");
        put("type", type);
    }
}
