/*
 * Builds the "phoneLogin" request map under the person intent. The password slot holds the result
 * of CommonUtils.md5, so the plain text is never placed in the map.
 */
package com.dralatro.Q.api;

import java.util.LinkedHashMap;

/**
 * 手机号登录 请求参数
 */
class PhoneLoginParams extends LinkedHashMap<String, String> {
    final BabyApi owner;

    PhoneLoginParams(BabyApi babyApi, String nickname, String password) {
        this.owner = babyApi;
        put("intent", BabyApi.personPath);
        put("action", "phoneLogin");
        put("username", nickname);
        put("password", com.dralatro.Q.babyplan.util.CommonUtils.md5(password));
    }
}
