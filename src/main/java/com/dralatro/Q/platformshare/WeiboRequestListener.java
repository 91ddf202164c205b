/*
 * Handles the result of a Weibo request for ShareSceneActivity and always finishes the activity
 * afterwards. A non-empty response is logged and told apart by its leading JSON text. It can be a
 * status list, a single created status counted as a successful share, or anything else, which is
 * shown as is.
 */
package com.dralatro.Q.platformshare;

import android.text.TextUtils;
import android.widget.Toast;

import com.dralatro.Q.babyplan.R;
import com.sina.weibo.sdk.exception.WeiboException;
import com.sina.weibo.sdk.net.RequestListener;
import com.sina.weibo.sdk.openapi.models.ErrorInfo;
import com.sina.weibo.sdk.openapi.models.Status;
import com.sina.weibo.sdk.openapi.models.StatusList;
import com.sina.weibo.sdk.utils.LogUtil;

import java.util.Properties;

class WeiboRequestListener implements RequestListener {
	final ShareSceneActivity activity;

	WeiboRequestListener(ShareSceneActivity shareSceneActivity) {
		this.activity = shareSceneActivity;
	}

	@Override
	public void onComplete(String response) {
		if (!TextUtils.isEmpty(response)) {
			LogUtil.i(activity.logTag, response);
			if (response.startsWith("{\"statuses\"")) {
				StatusList statuses = StatusList.parse(response);
				// Only a parsed list with total_number above zero produces a toast, which shows
				// the size of statusList.
				if (statuses != null && statuses.total_number > 0) {
					Toast.makeText(activity,
							"获取微博信息流成功, 条数: " + statuses.statusList.size(),
							Toast.LENGTH_LONG).show();
				}
			} else if (response.startsWith("{\"created_at\"")) {
				// Success is decided by the prefix; the event "shareSinaWeiboSuc" goes to g.a with
				// the property sharePic.
				Status.parse(response);
				Properties statProperties = new Properties();
				statProperties.setProperty("sharePic", "sharePic");
				com.tencent.stat.g.a(activity,"shareSinaWeiboSuc", statProperties);
				Toast.makeText(activity,
						activity.getString(R.string.share_success),
						Toast.LENGTH_LONG).show();
			} else {
				Toast.makeText(activity, response, Toast.LENGTH_LONG).show();
			}
		}
		activity.finish();
	}

	@Override
	public void onWeiboException(WeiboException e) {
		LogUtil.e(activity.logTag, e.getMessage());
		// The exception message is parsed as error info and shown as a toast before the activity
		// finishes.
		ErrorInfo info = ErrorInfo.parse(e.getMessage());
		Toast.makeText(activity, info.toString(), Toast.LENGTH_LONG).show();
		activity.finish();
	}
}
