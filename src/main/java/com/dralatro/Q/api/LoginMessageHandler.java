/*
 * Reacts to login Messages on the thread of its Handler by updating BabyApi's shared static state.
 * A 2000 message parses a login response into a fresh UserProfile, and a 2002 message checks a uid
 * through MyApplication.checkUid. After either succeeds, the "info" object inside
 * BabyApi.appVersion supplies the values passed to setServerUrl and setExpireTime, and the login
 * is saved through the application. Failed checks call BabyApi.sendNoNetworkMessage, as do 2001 or
 * 2003 messages whose arg1 is not 2008.
 */
package com.dralatro.Q.api;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;

import com.dralatro.Q.babyplan.MyApplication;
import com.dralatro.Q.babyplan.db.UserProfile;
import com.dralatro.Q.babyplan.util.CommonUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 登录消息处理器
 */
class LoginMessageHandler extends Handler {

    @Override
    public void handleMessage(Message msg) {
        if (msg.what == 2000) {
            // The new profile replaces BabyApi.userInfo before parsing, so even a failed parse
            // leaves this empty profile in place.
            BabyApi.userInfo = new UserProfile();
            // msg.obj must be non-null, because toString is called on it.
            if (BabyApi.userInfo.parseLoginResponse(msg.obj.toString(), BabyApi.token)) {
                if (!CommonUtils.isNullOrText(BabyApi.appVersion)) {
                    JSONObject jsonVerInfo = null;
                    try {
                        // If appVersion is not valid JSON, the stack trace is printed and the
                        // handler returns, so the setters and saveLoginUser are skipped.
                        jsonVerInfo = (new JSONObject(BabyApi.appVersion)).optJSONObject("info");
                    } catch (JSONException ioe) {
                        ioe.printStackTrace();
                        return;
                    }
                    BabyApi.setServerUrl(jsonVerInfo.optString("access_token"));
                    BabyApi.setExpireTime(jsonVerInfo.optLong("access_expire"));
                    ((MyApplication) ((Activity) BabyApi.appContext).getApplication()).saveLoginUser(jsonVerInfo, BabyApi.token);
                }
            } else {
                BabyApi.sendNoNetworkMessage();
            }
        } else if (msg.what == 2001) {
            // An arg1 equal to 2008 is ignored; any other value sends the no-network message.
            if (msg.arg1 != 2008) {
                BabyApi.sendNoNetworkMessage();
            }
        } else if (msg.what == 2002) {
            // Relies on BabyApi.userInfo already holding a profile, for example from an earlier
            // 2000 message; with a null userInfo the getUid call throws.
            if (MyApplication.checkUid(BabyApi.userInfo.getUid(), msg.obj)) {
                if (!CommonUtils.isNullOrText(BabyApi.appVersion)) {
                    JSONObject jsonVerInfo = null;
                    try {
                        jsonVerInfo = (new JSONObject(BabyApi.appVersion)).optJSONObject("info");
                    } catch (JSONException ioe) {
                        ioe.printStackTrace();
                        return;
                    }
                    BabyApi.setServerUrl(jsonVerInfo.optString("access_token"));
                    BabyApi.setExpireTime(jsonVerInfo.optLong("access_expire"));
                    ((MyApplication) ((Activity) BabyApi.appContext).getApplication()).saveLoginUser(jsonVerInfo, BabyApi.token);
                }
            } else {
                BabyApi.sendNoNetworkMessage();
            }
        } else if (msg.what == 2003) {
            // Same rule as for 2001. Messages with any other what value pass through with no
            // effect.
            if (msg.arg1 != 2008) {
                BabyApi.sendNoNetworkMessage();
            }
        }
    }
}
