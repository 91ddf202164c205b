/*
 * Request fields for the person service's resetpassword action: the username, the verification
 * code, and the new password sent as its md5 digest rather than as plain text.
 */
package com.dralatro.Q.api;

import java.util.LinkedHashMap;

/**
 * 验证码重置密码 请求参数
 */
class LoginParams extends LinkedHashMap<String, String> {
    final BabyApi owner;

    LoginParams(BabyApi babyApi, String username, String password, String code) {
        this.owner = babyApi;
        put("intent", BabyApi.personPath);
        put("action", "resetpassword");
        put("username", username);
        put("password", com.dralatro.Q.babyplan.util.CommonUtils.md5(password));
        put("code", code);
    }
}
