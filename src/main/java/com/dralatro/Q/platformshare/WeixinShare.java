package com.dralatro.Q.platformshare;

import android.app.Activity;
import android.widget.Toast;

import com.dralatro.Q.babyplan.R;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXImageObject;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;

import java.util.Properties;

/**
 * 微信分享: sends the picker's picture (shareType 1) or web page (shareType 2) to a WeChat chat, or
 * to the moments timeline when timeline is true, then closes the picker.
 */
public class WeixinShare {

    private PlatformShareActivity activity;
    private com.tencent.mm.sdk.g.a_2 wxApi;

    /**
     * The activity must be a PlatformShareActivity, whose share values are sent.
     */
    public WeixinShare(Activity activity) {
        this.activity = (PlatformShareActivity) activity;
        wxApi = com.tencent.mm.sdk.g.e.a(activity, "YOUR_WECHAT_APP_ID", true);
    }

    public void share(boolean timeline, Properties properties) {
        com.tencent.stat.g.a(activity, timeline ? "clickShareWeixinTimeline" : "clickShareWeixin", properties);
        WXMediaMessage msg = new WXMediaMessage();
        if (activity.shareType == 2) {
            WXWebpageObject page = new WXWebpageObject();
            page.webpageUrl = activity.webUrl;
            msg.mediaObject = page;
            msg.title = activity.title;
        } else {
            WXImageObject image = new WXImageObject();
            image.imagePath = activity.picPath;
            msg.mediaObject = image;
        }
        msg.description = activity.getDescribeText();

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = String.valueOf(System.currentTimeMillis());
        req.message = msg;
        req.scene = timeline ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;
        if (!wxApi.a(req)) {
            Toast.makeText(activity, activity.getString(R.string.share_failed), Toast.LENGTH_SHORT).show();
        }
        activity.closeActivity();
    }
}
