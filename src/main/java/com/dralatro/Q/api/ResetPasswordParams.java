/*
 * Request fields for the person service's changepassword action, with the access token read at
 * construction; the old password, the new password and its repeat are each sent as md5 digests,
 * never as typed.
 */
package com.dralatro.Q.api;

import java.util.LinkedHashMap;

/**
 * 修改密码 请求参数
 */
class ResetPasswordParams extends LinkedHashMap<String, String> {
    final BabyApi owner;

    ResetPasswordParams(BabyApi babyApi, String username, String oldPassword, String password, String rePassword) {
        this.owner = babyApi;
        put("intent", BabyApi.personPath);
        put("action", "changepassword");
        put("access_token", BabyApi.accessToken);
        put("username", username);
        put("oldpassword", com.dralatro.Q.babyplan.util.CommonUtils.md5(oldPassword));
        put("password", com.dralatro.Q.babyplan.util.CommonUtils.md5(password));
        put("repassword", com.dralatro.Q.babyplan.util.CommonUtils.md5(rePassword));
    }
}
