/*
 * Builds a "download" request map under the person intent with only the name; no access token is
 * added.
 */
package com.dralatro.Q.api;

import java.util.LinkedHashMap;

class PublicDownloadParams extends LinkedHashMap<String, String> {
    PublicDownloadParams(String str) {
        put("intent", BabyApi.personPath);
        put("action", "download");
        put("name", str);
    }
}
