package com.dralatro.Q.platformshare;

import android.app.Activity;

import com.tencent.weibo.sdk.android.api.util.Util;

import java.util.Properties;

/**
 * 腾讯微博分享: opens the share editor with the token the Tencent Weibo SDK keeps. authorizing is
 * set once the editor is opened, so the picker closes when it is shown again.
 */
public class TencentWeiboShare {

    private PlatformShareActivity activity;
    boolean authorizing;

    /**
     * The activity must be a PlatformShareActivity, the screen that opens the editor.
     */
    public TencentWeiboShare(Activity activity) {
        this.activity = (PlatformShareActivity) activity;
    }

    /**
     * shareType, picPath, webUrl and describe are the picker's own values, which the editor is
     * given again by openShareScene.
     */
    public void share(int shareType, String picPath, String webUrl, String describe, Properties properties) {
        com.tencent.stat.g.a(activity, "clickShareTxWeibo", properties);
        authorizing = true;
        activity.openShareScene(Util.getSharePersistent(activity, "ACCESS_TOKEN"),
                ShareSceneActivity.PLATFORM_TENCENT);
    }
}
