// Stand-in for the Sina Weibo SDK's status model (a share service that is not rebuilt): read
// from a status's JSON text.
package com.sina.weibo.sdk.openapi.models;

import org.json.JSONObject;

public class Status {
    public String id;
    public String text;

    public static Status parse(String json) {
        try {
            return parse(new JSONObject(json));
        } catch (Exception e) {
            return null;
        }
    }

    static Status parse(JSONObject object) {
        Status status = new Status();
        status.id = object.optString("id");
        status.text = object.optString("text");
        return status;
    }
}
