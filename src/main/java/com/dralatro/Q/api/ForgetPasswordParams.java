/*
 * Request fields, kept in insertion order, that ask the person service to run its forgetcheck step
 * for one username.
 */
package com.dralatro.Q.api;

import java.util.LinkedHashMap;

/**
 * 忘记密码验证码 请求参数
 */
class ForgetPasswordParams extends LinkedHashMap<String, String> {
    final BabyApi owner;

    ForgetPasswordParams(BabyApi babyApi, String username) {
        this.owner = babyApi;
        put("intent", BabyApi.personPath);
        put("action", "forgetcheck");
        put("username", username);
    }
}
