/*
 * Builds the ordered parameter map for a "myAttention" request, with the app intent and the access
 * token read at construction.
 */
package com.dralatro.Q.api;

import java.util.LinkedHashMap;

class AttentionParams extends LinkedHashMap<String, Object> {
    final BabyApi owner;
    AttentionParams(BabyApi babyApi) {
        this.owner = babyApi;
        put("intent", BabyApi.appDir);
        put("action", "myAttention");
        put("access_token", BabyApi.accessToken);
    }
}
