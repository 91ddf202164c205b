/*
 * Builds a "getVariables" request map, using the token supplied by the caller rather than
 * BabyApi.accessToken.
 */
package com.dralatro.Q.api;

import java.util.LinkedHashMap;

class VariablesParams extends LinkedHashMap<String, String> {
    final BabyApi owner;
    VariablesParams(BabyApi babyApi, String str, String str2) {
        this.owner = babyApi;
        put("action", "getVariables");
        put("intent", BabyApi.appDir);
        put("access_token", str);
        // "key" is omitted when CommonUtils.isNullOrText(str2) returns true.
        if (!com.dralatro.Q.babyplan.util.CommonUtils.isNullOrText(str2)) {
            put("key", str2);
        }
    }
}
