/*
 * Builds a "download" request map under the app intent, carrying the current access token and the
 * requested name.
 */
package com.dralatro.Q.api;

import java.util.LinkedHashMap;

class DownloadParams extends LinkedHashMap<String, String> {
    DownloadParams(String str) {
        put("intent", BabyApi.appDir);
        put("action", "download");
        put("access_token", BabyApi.accessToken);
        put("name", str);
    }
}
