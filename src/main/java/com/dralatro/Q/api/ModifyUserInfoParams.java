/*
 * Request fields for the person service's modifyInfo action, carrying the access token current at
 * construction and only the profile fields the caller supplied.
 */
package com.dralatro.Q.api;

import java.util.LinkedHashMap;

/**
 * 修改用户信息 请求参数
 */
class ModifyUserInfoParams extends LinkedHashMap<String, String> {
    final BabyApi owner;

    ModifyUserInfoParams(BabyApi babyApi, String realname, String gender, String avatar, String mobile) {
        this.owner = babyApi;
        put("intent", BabyApi.personPath);
        put("action", "modifyInfo");
        put("access_token", BabyApi.accessToken);
        // Each of the four fields is put only when CommonUtils.isNullOrText is false for it, so a
        // skipped field is absent from the map rather than sent empty.
        if (!com.dralatro.Q.babyplan.util.CommonUtils.isNullOrText(realname)) {
            put("realname", realname);
        }
        if (!com.dralatro.Q.babyplan.util.CommonUtils.isNullOrText(gender)) {
            put("gender", gender);
        }
        if (!com.dralatro.Q.babyplan.util.CommonUtils.isNullOrText(avatar)) {
            put("avatar", avatar);
        }
        if (!com.dralatro.Q.babyplan.util.CommonUtils.isNullOrText(mobile)) {
            put("mobile", mobile);
        }
    }
}
