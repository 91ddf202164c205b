/*
 * Builds the ordered parameter map for an "actionInfo" request, holding the app intent, the access
 * token current at construction, and the given aid.
 */
package com.dralatro.Q.api;

import java.util.LinkedHashMap;

class ActionInfoParams extends LinkedHashMap<String, Object> {
    final BabyApi owner;
    ActionInfoParams(BabyApi babyApi, int aid) {
        this.owner = babyApi;
        put("action", "actionInfo");
        put("intent", BabyApi.appDir);
        put("access_token", BabyApi.accessToken);
        put("aid", aid);
    }
}
