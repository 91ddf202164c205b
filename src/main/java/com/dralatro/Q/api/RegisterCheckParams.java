/*
 * Builds the "registercheck" request map under the person intent with the username and phone
 * number; no access token is included.
 */
package com.dralatro.Q.api;

import java.util.LinkedHashMap;

/**
 * 注册 请求参数
 */
class RegisterCheckParams extends LinkedHashMap<String, String> {
    final BabyApi owner;

    RegisterCheckParams(BabyApi babyApi, String username, String phone) {
        this.owner = babyApi;
        put("intent", BabyApi.personPath);
        put("action", "registercheck");
        put("username", username);
        put("mobile", phone);
    }
}
