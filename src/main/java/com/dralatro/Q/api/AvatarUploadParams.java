/*
 * Builds the string parameter map for an "uploadAvatar" request under the person intent, including
 * the access token read at construction.
 */
package com.dralatro.Q.api;

import java.util.LinkedHashMap;

class AvatarUploadParams extends LinkedHashMap<String, String> {
    final BabyApi owner;
    AvatarUploadParams(BabyApi babyApi) {
        this.owner = babyApi;
        put("intent", BabyApi.personPath);
        put("action", "uploadAvatar");
        put("access_token", BabyApi.accessToken);
    }
}
