/*
 * Builds "getInfo" request maps in two forms. The first uses the person intent and is keyed by
 * username and is_phone, with no token. The second uses the app intent and is keyed by uid, with
 * the access token current at construction.
 */
package com.dralatro.Q.api;

import java.util.LinkedHashMap;

/**
 * 获取用户信息 请求参数
 */
class UserInfoParams extends LinkedHashMap<String, Object> {
    final BabyApi owner;

    UserInfoParams(BabyApi babyApi, String username, String nickname, Boolean isPhone) {
        this.owner = babyApi;
        put("intent", BabyApi.personPath);
        put("action", "getInfo");
        put("username", username);
        // "myname" is left out of the map entirely when CommonUtils.isNullOrText(nickname) returns
        // true.
        if (!com.dralatro.Q.babyplan.util.CommonUtils.isNullOrText(nickname)) {
            put("myname", nickname);
        }
        // isPhone is a boxed Boolean, so a null argument is stored as a null value, which
        // LinkedHashMap allows.
        put("is_phone", isPhone);
    }

    UserInfoParams(BabyApi babyApi, int uid) {
        this.owner = babyApi;
        put("intent", BabyApi.appDir);
        put("action", "getInfo");
        put("access_token", BabyApi.accessToken);
        put("uid", uid);
    }
}
