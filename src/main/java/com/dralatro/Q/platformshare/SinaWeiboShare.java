package com.dralatro.Q.platformshare;

import android.app.Activity;
import android.content.Intent;

import java.util.Properties;

/**
 * 新浪微博分享: opens the share editor for Sina Weibo; the post goes out there with the token that
 * SinaAuthHelper keeps.
 */
public class SinaWeiboShare {

    private PlatformShareActivity activity;

    /**
     * The activity must be a PlatformShareActivity, the screen that opens the editor.
     */
    public SinaWeiboShare(Activity activity) {
        this.activity = (PlatformShareActivity) activity;
    }

    public void share(Properties properties) {
        com.tencent.stat.g.a(activity, "clickShareSina", properties);
        activity.openShareScene(null, ShareSceneActivity.PLATFORM_SINA);
    }

    /**
     * No authorisation screen is started from here (the editor reads the kept token), so no
     * activity result belongs to Sina.
     */
    public void handleActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
