// Stand-in for the Sina Weibo SDK's error model (a share service that is not rebuilt): read from
// an error's JSON text.
package com.sina.weibo.sdk.openapi.models;

import org.json.JSONObject;

public class ErrorInfo {
    public String error;

    public static ErrorInfo parse(String json) {
        ErrorInfo info = new ErrorInfo();
        try {
            JSONObject object = new JSONObject(json);
            info.error = object.optString("error");
        } catch (Exception e) {
            info.error = json;
        }
        return info;
    }

    @Override
    public String toString() {
        return error;
    }
}
