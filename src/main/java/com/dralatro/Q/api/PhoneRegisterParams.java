/*
 * Builds the "registerphone" request map under the person intent, with username, CommonUtils.md5
 * of the password, mobile and verification code. The keys keep their insertion order.
 */
package com.dralatro.Q.api;

import java.util.LinkedHashMap;

/**
 * 手机注册 请求参数
 */
class PhoneRegisterParams extends LinkedHashMap<String, String> {
    final BabyApi owner;

    PhoneRegisterParams(BabyApi babyApi, String username, String password, String mobile, String validCode) {
        this.owner = babyApi;
        put("intent", BabyApi.personPath);
        put("action", "registerphone");
        put("username", username);
        put("password", com.dralatro.Q.babyplan.util.CommonUtils.md5(password));
        put("mobile", mobile);
        put("code", validCode);
    }
}
