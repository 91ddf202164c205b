/*
 * Activity that receives the outcome of a share through the WeChat SDK, shows it as a toast and
 * closes. onCreate sets the layout, obtains wxApi from e.a with the app id string, then passes the
 * launching intent and this activity, which implements b's two a methods, to wxApi.a.
 */
package com.dralatro.Q.babyplan.wxapi;

import android.app.Activity;
import android.os.Bundle;
import android.widget.Toast;

import com.dralatro.Q.babyplan.R;
import com.tencent.mm.sdk.g.a_2;
import com.tencent.mm.sdk.g.b;
import com.tencent.mm.sdk.g.e;
import com.tencent.mm.sdk.modelmsg.WXAppExtendObject;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.k;
import com.tencent.stat.g;

import java.util.Properties;

public class WXEntryActivity extends Activity implements b {
    private a_2 wxApi;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        
        super.onCreate(savedInstanceState);
        setContentView(R.layout.weixin_resp);
        
        wxApi = e.a(this, "YOUR_WECHAT_APP_ID", false);

        wxApi.a(getIntent(), this);
    }

    @Override
    public void a(com.tencent.mm.sdk.d.b resp) {
        int msgId;
        // The response code in resp.a picks the toast text; any code other than -4, -2 or 0 falls
        // to share_unknow.
        switch (resp.a) {
			case -4: // 授权失败
				msgId = R.string.share_deny;
				break;
			case -2: // 用户取消
				msgId = R.string.share_canceled;
				break;
			case 0: // 成功
				msgId = R.string.share_success;
				// On success, g.a is also called with the event name shareWeixinSuc and a property
				// set holding sharePic.
				Properties props = new Properties();
				props.setProperty("sharePic", "sharePic");
				g.a(WXEntryActivity.this, "shareWeixinSuc", props);
				break;
			default:
				msgId = R.string.share_unknow;
				break;
		}
        // Every branch of the switch leads here, so the activity always closes after one response.
        Toast.makeText(this, msgId, Toast.LENGTH_LONG).show();
        finish();
    }

    @Override
    public void a(com.tencent.mm.sdk.d.a_2 resp) {
        // Code 3 closes the activity at once, and code 4 is cast to k and passed to showMediaInfo.
        // Any other code is ignored and the activity stays open.
        switch (resp.a()) {
        case 3:
            closeActivity();
            break;
        case 4:
            showMediaInfo((k) resp);
            break;
        default:
            break;
        }
    }
    
    private void closeActivity() {
        finish();
    }

       private void showMediaInfo(k req) {
        WXMediaMessage msg = req.c;
        // Assumes the message's mediaObject is a WXAppExtendObject; any other type makes this cast
        // throw.
        WXAppExtendObject obj = (WXAppExtendObject) msg.mediaObject;

        StringBuffer sb = new StringBuffer();
        sb.append("description: ");
        sb.append(msg.description);
        sb.append("\n");
        sb.append("extInfo: ");
        sb.append(obj.extInfo);
        sb.append("\n");
        sb.append("filePath: ");
        sb.append(obj.filePath);
        
        // Like the close path, this one ends by finishing the activity.
        this.finish();
    }
}
