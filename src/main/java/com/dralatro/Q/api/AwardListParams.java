/*
 * Builds the parameter map for a "getAwardList" request; the page argument is stored under the
 * "aid" key, next to the intent and the token.
 */
package com.dralatro.Q.api;

import java.util.LinkedHashMap;

class AwardListParams extends LinkedHashMap<String, Object> {
    final BabyApi owner;
    AwardListParams(BabyApi babyApi, int page) {
        this.owner = babyApi;
        put("action", "getAwardList");
        put("intent", BabyApi.appDir);
        put("access_token", BabyApi.accessToken);
        put("aid", page);
    }
}
