/*
 * Shares a local image or a web link to QQ from a PlatformShareActivity. shareToQq stores the stat
 * properties, and startShare stores the friend flag and creates the tencent instance. If
 * ensureLoggedIn passes, the share is sent and the activity closed right away. Otherwise a login
 * is started, and QqLoginListener later calls handleLoginResult, which sends the share with the
 * stored flag. Share results arrive in QqShareListener.
 */
package com.dralatro.Q.platformshare;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import com.dralatro.Q.babyplan.R;
import com.dralatro.Q.babyplan.util.CommonUtils;

import java.util.Properties;

import org.json.JSONObject;

/**
 * Qq分享
 *
 */
public class QqShareHelper {

    private com.tencent.tauth.c tencent;
    private com.tencent.connect.c.a_2 qqShare   = null;
    /**
     * Friend flag kept across the login round trip so that handleLoginResult can pass it on to
     * sendShare.
     */
    private boolean shareFlag;
    /**
     * Set by shareToQq and read by QqShareListener when a share completes.
     */
    Properties statProperties;
    Context context;

    private PlatformShareActivity activity;
    
    /**
     * The context must be a PlatformShareActivity, because it is cast here and in several methods;
     * any other context throws ClassCastException.
     */
    public QqShareHelper(Context context) {
        this.context = context;
        activity = (PlatformShareActivity)this.context;
    }
    
    private void doShare(Bundle params) {
        final PlatformShareActivity uiActivity = (PlatformShareActivity) context;
        qqShare.a(uiActivity, params, new QqShareListener(this));
    }

    // 根据Qq反馈信息，处理登录结果
    void handleLoginResult(JSONObject object) {
        try {
            // getString throws when a key is missing, which lands in the catch and shows the
            // failure toast.
            String accessToken = object.getString("access_token");
            String expiresIn = object.getString("expires_in");
            String openId = object.getString("openid");
            if (TextUtils.isEmpty(accessToken) || TextUtils.isEmpty(expiresIn)
                    || TextUtils.isEmpty(openId)) {
                Toast.makeText(context, context.getString(R.string.share_failed), Toast.LENGTH_SHORT).show();
            } else {
                tencent.a(accessToken, expiresIn);
                tencent.a(openId);
                sendShare(shareFlag);
            }
        } catch (Exception e) {
            Toast.makeText(context, context.getString(R.string.share_failed), Toast.LENGTH_SHORT).show();
        }
        // Runs after success, empty values and exceptions alike, so the activity closes once the
        // login result is handled.
        finishActivity();
    }

    private void startShare(boolean friend) {

        this.shareFlag = friend;

        // 初始化Qq操作类
        tencent = com.tencent.tauth.c.a("YOUR_QQ_APP_ID", context);
        
        if (tencent == null) {
            Toast.makeText(context, context.getString(R.string.share_failed), Toast.LENGTH_SHORT).show();
            finishActivity();
            return;
        }

        // 检查登录信息
        if (ensureLoggedIn()) {
            // When already logged in, the share is sent and the activity closes now. When a login
            // was started instead, the activity stays open until a QqLoginListener callback closes
            // it.
            sendShare(friend);
            finishActivity();
        }
    }

    private boolean ensureLoggedIn() {
        // 检查下是否已经登录，如果没有登录就进行一次登录
        boolean result = true;
        if (!tencent.a()) {
            result = false;
            QqLoginListener listener = new QqLoginListener(this);
            // 执行登录处理
            tencent.a((PlatformShareActivity) context, "all", listener);
        }
        return result;
    }

    final void finishActivity() {
        ((PlatformShareActivity) context).closeActivity();
    }
    
    private void sendShare(boolean friend) {
        qqShare = new com.tencent.connect.c.a_2(context, tencent.c());
        if (qqShare == null) {
            Toast.makeText(context, context.getString(R.string.share_failed), Toast.LENGTH_SHORT).show();
            return;
        }
        
        Bundle params =  new Bundle();
        // shareType 1 sends only the local image, with req_type 5. shareType 2 sends a link with
        // title, summary and an optional image, with req_type 1. Any other value puts only cflag
        // into the bundle.
        if (activity.shareType == 1) {
            params.putInt("req_type", 5);
            params.putString("imageLocalUrl", activity.picPath);
        } else if (activity.shareType == 2){
            params.putInt("req_type", 1);
            params.putString("targetUrl", activity.webUrl);
            params.putString("title", activity.title);
            params.putString("summary", activity.describe);
            if(!CommonUtils.isNullOrText(activity.picPath)) {
                params.putString("imageLocalUrl", activity.picPath);
            }
        }
        params.putInt("cflag", friend ? 1 : 2);
        doShare(params);
    }
    
    /**
     * 分享到QQ
     */
    public void shareToQq(boolean friend, Properties properties) {
        this.statProperties = properties;
        com.tencent.stat.g.a(context, "clickShareQq",properties);
        startShare(friend);
    }
}
