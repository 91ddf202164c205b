/*
 * Shows a bottom sheet grid of share targets and sends the share content passed in the launching
 * intent to whichever target the user picks. onCreate reads the content, fixes the platform flags
 * and calls initShareHandlers, which builds the grid from buildPlatformList and creates the
 * per-platform helpers. handlePlatformClick maps the clicked item string to a helper, an explicit
 * ACTION_SEND to the detected mail or message app, or a system chooser. Platforms that authorize
 * first hand off to ShareSceneActivity through openShareScene. closeActivity ends the screen on
 * every exit path, with a slide-down exit animation.
 */
package com.dralatro.Q.platformshare;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.dralatro.Q.babyplan.R;
import com.dralatro.Q.babyplan.ui.BaseActivity;
import com.dralatro.Q.babyplan.util.CommonUtils;
import com.dralatro.Q.babyplan.util.ToastUtils;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Properties;

/**
 * 分享接口入口
 */
public class PlatformShareActivity extends BaseActivity
{
	private String logTag = "lqn-PlatformShareActivity";

	// 分享平台支持的类型
	private boolean sinaEnabled;
	private boolean wblogEnabled;
	private boolean mmEnabled;
	private boolean mmAltEnabled;
	private boolean wechatEnabled;
	private boolean wechatAltEnabled;
	private boolean qqEnabled;
	private boolean qqAltEnabled;

	private LinearLayout shareLayout; // 分享视图
	private GridView shareGridView; // 分享平台视图
	private ShareGridAdapter shareAdapter;

	private WeixinShare wechatShare; // 微信分享
	private SinaWeiboShare sinaWeiboShare; // 新浪分享
	private TencentWeiboShare tencentWeiboShare; // 腾讯分享
	private QqShareHelper qqShare; // qq分享

	/**
	 * Set by hideWithAnimation. While true, later hide calls and touch-to-close in onTouchEvent
	 * are ignored, so the sheet cannot be dismissed mid-animation.
	 */
	private boolean animating = false; // 是否正在播放动画

	// 邮件
	private String targetPackage;
	/**
	 * targetPackage and targetClass come from the first ACTION_SEND activity whose lowercased
	 * class name contains "mail". Both stay null when none matches, and then no email entry is
	 * added to the grid.
	 */
	private String targetClass;
	// 短信
	private String composePackage;
	/**
	 * Same as the mail pair, but for the first remaining activity whose lowercased class name
	 * contains "mms".
	 */
	private String composeClass;

	// 分享的相关参数
	public int shareType;
	public String picPath;
	public String describe;
	public String webUrl;
	public String title;
	/**
	 * Built in onCreate with the single property sharePic=sharePic and passed unchanged to every
	 * platform helper's share call.
	 */
	private Properties shareExtras;

	protected void onDestroy()
	{
		super.onDestroy();
		Log.i(logTag, "----------------onDestroy");
	}

	protected void onNewIntent(Intent intent)
	{
		super.onNewIntent(intent);
	}

	protected void onCreate(Bundle savedInstanceState)
	{
			super.onCreate(savedInstanceState);
		
		Log.i(logTag, "----------------onCreate");

		/*
		 * 获取待分享内容的类型，分享图片时为1，分享网页时为2
		 */
		shareType = getIntent().getIntExtra("shareType", 1);
		// getIntExtra falls back to 1, so a launch without shareType is treated as a picture
		// share.
		picPath = getIntent().getStringExtra("picPath"); //分享的图片路径
		webUrl = getIntent().getStringExtra("webUrl"); //待分享的网页地址
		title = getIntent().getStringExtra("title"); //分享的文字标题
		describe = getIntent().getStringExtra("describe"); //分享的文字描述
        
        Log.i(logTag, "----------------webUrl = " + webUrl);

		/*
		 * 缺失必要的参数，直接关闭。
		 */
		if ((shareType == 1 && picPath == null)
				|| (shareType == 2 && webUrl == null))
		{
			finish();
		}

		setContentView(R.layout.platformshare_main);
		// Gravity.FILL stretches the window so touches outside the sheet still reach onTouchEvent.
		getWindow().setGravity(Gravity.FILL);

		// Must run before initShareHandlers, because buildPlatformList and the helper creation
		// both read these flags.
		setPlatformFlags(true, true, true, true, true, true, true, true);

		// Builds the grid first, then creates the platform helpers.
		initShareHandlers();

		findViewById(R.id.cancel_id).setOnClickListener(
				new ShareButtonClickListener(this));

		shareExtras = new Properties();
		// Unlike the other handlers, shareExtras is only created after initShareHandlers has run.
		shareExtras.setProperty("sharePic", "sharePic");
	}

	protected void onResume()
	{
		super.onResume();
		
		/*
		 * 腾讯微博授权完成后，关闭分享界面。
		 */
		if (tencentWeiboShare != null)
		{

			// Once a Tencent Weibo authorization has started and the user returns here, the picker
			// closes instead of being shown again.
			if (tencentWeiboShare.authorizing)
			{
				closeActivity();
			}

		}

	}

	/**
	 * 设置分享的平台，参数为true时，表示分享平台可用
	 * 
	 * @param sina
	 *            是否支持分享到新浪微博
	 * @param wblog
	 *            是否支持分享到腾讯微博
	 * @param wechat
	 *            是否支持分享到微信
	 * @param wechatAlt
	 *            是否支持微信的第二个分享入口
	 * 
	 */
	public void setPlatformFlags(boolean sina, boolean wblog, boolean mm,
			boolean mmAlt, boolean wechat, boolean wechatAlt, boolean qq,
			boolean qqAlt)
	{
		sinaEnabled = sina;
		wblogEnabled = wblog;

		mmEnabled = mm;
		mmAltEnabled = mmAlt;

		wechatEnabled = wechat;
		wechatAltEnabled = wechatAlt;

		qqEnabled = qq;
		qqAltEnabled = qqAlt;
	}

	/**
	 * 显示分享视图
	 * 
	 */
	private void initShareHandlers()
	{
		initViews();

		if (sinaEnabled)
		{
			sinaWeiboShare = new SinaWeiboShare(this);
		}

		// One WeixinShare serves both "com.tencent.mm" grid entries. handlePlatformClick tells
		// them apart by the boolean passed to share.
		if (wechatEnabled || wechatAltEnabled)
		{
			wechatShare = new WeixinShare(this);
		}

		// The Tencent Weibo and QQ helpers are created whatever the flags say, so their click
		// branches never hit the null case after onCreate.
		tencentWeiboShare = new TencentWeiboShare(this);

		qqShare = new QqShareHelper(this);
	}

	private void initViews()
	{
		shareLayout = (LinearLayout) findViewById(R.id.share_layout_id);
		// The listener gets the activity so touches on the sheet itself can be handled separately
		// from the outside-touch close in onTouchEvent.
		shareLayout.setOnTouchListener(new ConsumeTouchListener(this));

		shareGridView = (GridView) findViewById(R.id.share_gridview_id);
		
		shareAdapter = new ShareGridAdapter(this);
		// buildPlatformList fills targetPackage and composePackage as a side effect, so it must
		// run before the two setters below read them.
		shareAdapter.setItems(buildPlatformList());
		shareAdapter.setEmailPackage(targetPackage);
		shareAdapter.setMmsPackage(composePackage);
		shareGridView.setAdapter(shareAdapter);
	}

	/**
	 * 生成当前可供分享的第三方平台列表
	 * 
	 * @return
	 */
	private ArrayList buildPlatformList()
	{
		// Entries are added in this order: sina, WBlog, up to two com.tencent.mm entries, the two
		// QQ entries, then mail, then message. The grid shows that order, and handlePlatformClick
		// indexes into it.
		ArrayList newsItems = new ArrayList();

		if (sinaEnabled)
		{
			newsItems.add("com.sina.weibo");
		}

		if (wblogEnabled)
		{
			newsItems.add("com.tencent.WBlog");
		}

		Intent emailIntent = new Intent(Intent.ACTION_SEND);
		emailIntent.setType("image/*");
		PackageManager pManager = getPackageManager();
		// Lists every activity able to receive an image through ACTION_SEND. The WeChat, mail and
		// message entries are all derived from this one query.
		List<ResolveInfo> apps = pManager.queryIntentActivities(emailIntent, 0);

		targetPackage = null;
		// Both are reset so that repeated calls start over with the first match rather than a
		// stale one.
		composePackage = null;
		if (apps.isEmpty() == false)
		{
			// Counts com.tencent.mm activities seen so far. The first yields "com.tencent.mm", the
			// second "com.tencent.mm1", and any later ones are skipped because index is then 2.
			int index = 0;
			Iterator iter = apps.iterator();
			while (iter.hasNext())
			{
				ResolveInfo app = (ResolveInfo) iter.next();
				ActivityInfo activityInfo = app.activityInfo;
				if (activityInfo.packageName.equals("com.tencent.mm"))
				{
					if (index == 0)
					{
						if (wechatEnabled)
						{
							newsItems.add(activityInfo.packageName.toString());
						}
						index++;
					}
					else if (index == 1)
					{
						if (wechatAltEnabled)
						{
							// String concatenation with the int 1 gives "com.tencent.mm1", which
							// handlePlatformClick routes to share(true, ...).
							newsItems.add(activityInfo.packageName.toString()
									+ 1);
						}
						index++;
					}
					// Keeps com.tencent.mm activities out of the mail and message matching below.
					continue;
				}

				// The first mail app and the first message app found become the email and message
				// entries.
				String activityName = activityInfo.name.toLowerCase();
				if (targetPackage == null && activityName.contains("mail"))
				{
					targetPackage = activityInfo.packageName;
					targetClass = activityInfo.name;
				}
				else if (composePackage == null && activityName.contains("mms"))
				{
					composePackage = activityInfo.packageName;
					composeClass = activityInfo.name;
				}
			}

			// The QQ entries are added only when the query found at least one activity. On an
			// empty result the grid holds only the weibo entries.
			newsItems.add("com.tencent.mobileqq");
			
			newsItems.add("com.tencent.mobileqq1");
			
			if (targetPackage != null)
			{
				newsItems.add(targetPackage);
			}
			
			if (composePackage != null)
			{
				newsItems.add(composePackage);
			}
		}

		Iterator platformIterator = newsItems.iterator();

		while (platformIterator.hasNext())
		{
			String platformPackageName = (String) platformIterator.next();
		}

		return newsItems;
	}

	/**
	 * 分享到信息
	 */
	private void shareViaComposeApp()
	{
		Intent sendIntent = new Intent(Intent.ACTION_SEND);
		// NEW_TASK lets the external messaging app start in its own task, so closing this activity
		// right after does not affect it.
		sendIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		sendIntent.putExtra("compose_mode", false);
		sendIntent.putExtra("exit_on_sent", true);
		sendIntent.putExtra(android.content.Intent.EXTRA_STREAM,
				Uri.fromFile(new File(picPath)));
		// 添加文字内容
		if (shareType == 1)
		{
		}
		else if (shareType == 2)
		{
			sendIntent.putExtra(Intent.EXTRA_TEXT, describe + webUrl); // 纯文本
		}
		sendIntent.setType("image/png"); // 发送图片一定要加上MIME_TYPE
		// Targets the exact activity found in buildPlatformList. If it is gone, startActivity
		// throws and the catch shows share_failed.
		sendIntent.setClassName(composePackage, composeClass);
		try
		{
			startActivity(sendIntent);
		}
		catch (Exception e)
		{
			e.printStackTrace();
			ToastUtils.showToast(this, R.string.share_failed, Toast.LENGTH_LONG);
		}
		
		// The picker closes whether or not the launch succeeded.
		closeActivity();
	}

	/**
	 * 点击邮件分享图标直接调用系统邮件进行分享
	 */
	private void shareViaTargetApp()
	{
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.putExtra(android.content.Intent.EXTRA_STREAM,
				Uri.fromFile(new File(picPath)));
		intent.setType("image/*");
		intent.setType("message/rfc822");

		if (shareType == 1)
		{

		}
		else if (shareType == 2)
		{
			intent.putExtra(Intent.EXTRA_SUBJECT, title);
			intent.putExtra(Intent.EXTRA_TEXT, describe + webUrl); // 纯文本
		}

		// Uses the mail activity recorded by buildPlatformList. A launch failure is only logged
		// here, with no toast.
		intent.setClassName(targetPackage, targetClass);
		try
		{
			startActivity(intent);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}

		closeActivity();
	}
	/**
	 * 处理分享视图上的平台点击事件
	 * 
	 * @param i
	 *            分享平台在列表中的索引
	 */
	final void handlePlatformClick(int i)
	{
		// i is a position in the adapter list built by buildPlatformList, so the returned string
		// is one of the markers added there.
		String newsItem = (String) shareAdapter.getItems().get(i);

		if (newsItem.equals("com.sina.weibo")) // sinaweibo
		{
			if (sinaWeiboShare != null)
			{
				sinaWeiboShare.share(shareExtras); // 新浪分享
			}
			else
			{
				Toast.makeText(this, getString(R.string.share_failed),
						Toast.LENGTH_LONG).show();
			}

		}
		else if (newsItem.equals("com.tencent.WBlog")) // QQWeibo
		{

			if (tencentWeiboShare != null)
			{
				tencentWeiboShare.share(shareType, picPath, webUrl, describe,
						shareExtras); // 腾讯微博分享
			}
			else
			{
				Toast.makeText(this, getString(R.string.share_failed),
						Toast.LENGTH_LONG).show();
			}
		}
		else if (newsItem.equals("com.tencent.mm")) // weixin
		{
			if (wechatShare != null)
			{
				wechatShare.share(false, shareExtras); // 微信分享
			}
			else
			{
				Toast.makeText(this, getString(R.string.share_failed),
						Toast.LENGTH_LONG).show();
			}
		}
		else if (newsItem.equals("com.tencent.mm1")) // weixin
		{
			if (wechatShare != null)
			{
				wechatShare.share(true, shareExtras); // 微信分享
			}
			else
			{
				Toast.makeText(this, getString(R.string.share_failed),
						Toast.LENGTH_LONG).show();
			}
		}
		else if (targetPackage != null && newsItem.contains(targetPackage)) // email
		{
			shareViaTargetApp();
		}
		else if (composePackage != null && newsItem.equals(composePackage)) // message
		{
			shareViaComposeApp();
		}
		else if (newsItem.equals("com.tencent.mobileqq")) // qqshare
		{
			{
				if (qqShare != null)
				{
					qqShare.shareToQq(false, shareExtras); // qq分享
				}
				else
				{
					Toast.makeText(this, getString(R.string.share_failed),
							Toast.LENGTH_LONG).show();
				}
			}
		}
		else if (newsItem.equals("com.tencent.mobileqq1")) // qqshare
		{
			{
				if (qqShare != null)
				{
					qqShare.shareToQq(true, shareExtras); // qq分享
				}
				else
				{
					Toast.makeText(this, getString(R.string.share_failed),
							Toast.LENGTH_LONG).show();
				}
			}
		}
		else if (newsItem.equals("more"))
		{
			Intent intent = new Intent(Intent.ACTION_SEND);
			intent.putExtra(android.content.Intent.EXTRA_STREAM,
					Uri.fromFile(new File(picPath)));

			intent.setType("image/*");

			if (shareType == 1)
			{

			}
			else if (shareType == 2)
			{
				intent.putExtra(Intent.EXTRA_SUBJECT, title);
				intent.putExtra(Intent.EXTRA_TEXT, describe + webUrl); // 纯文本
			}

			try
			{
				startActivity(Intent.createChooser(intent, "select app"));
			}
			catch (Exception e)
			{
				e.printStackTrace();
				ToastUtils.showToast(this, R.string.share_failed, Toast.LENGTH_LONG);
			}
			closeActivity();
		}

	}

	/**
	 * 格式化时间戳
	 * 
	 * @return
	 */
	public String formatTimestamp()
	{
		// Pattern yyyyMMddHHmmss gives 14 digits, year through second, with no separators.
		SimpleDateFormat df = new SimpleDateFormat("yyyyMMddHHmmss",
				Locale.CHINESE);
		Date d = new Date(System.currentTimeMillis());
		return df.format(d);
	}

	/**
	 * 隐藏视图
	 * 
	 * @param i
	 *            隐藏后调用分享平台中的index
	 */
	public void hideWithAnimation(int i)
	{

		// Re-entry guard: a second tap during the 100 ms slide is dropped.
		if (animating)
		{
			return;
		}

		animating = true;

		// 获取视图高度
		int measuredHeight = shareLayout.getHeight();

		// 隐藏动画
		TranslateAnimation animation = new TranslateAnimation(0, 0, 0,
				measuredHeight);
		// The translation equals the sheet's own height, so it slides exactly out of the bottom
		// edge in 100 ms. ShareAnimationListener receives i for when the animation completes.
		animation.setDuration(100);
		shareLayout.startAnimation(animation);

		// 动画监听器
		animation.setAnimationListener(new ShareAnimationListener(this, i));

		// 隐藏视图
		shareLayout.setVisibility(View.INVISIBLE);
	}

	/**
	 * 关闭PlatformShareActivity
	 */
	public void closeActivity()
	{
		finish();
		// Must follow finish to replace the default exit transition with push_down_out. 0 means no
		// animation for the screen being revealed.
		overridePendingTransition(0, R.anim.push_down_out); // 覆盖系统的出场动画
	}

	/**
	 * 打开分享编辑界面
	 * 
	 * @param name
	 *            授权令牌
	 * @param index
	 *            分享平台中的索引
	 */
	public void openShareScene(String name, int index)
	{
		// The extra keys here must match those read in ShareSceneActivity.onCreate. index is
		// compared there with PLATFORM_SINA (1) and PLATFORM_TENCENT (2).
		Intent intent = new Intent(this, ShareSceneActivity.class);
		intent.putExtra("token", name);
		intent.putExtra("platform", index); // 平台索引
		intent.putExtra("shareType", shareType); // 分享类型
		intent.putExtra("picPath", picPath); // 图片路径
		intent.putExtra("webUrl", webUrl); // 网页地址
		intent.putExtra("title", title); // 文字标题
		intent.putExtra("describe", describe); // 文字描述
		startActivity(intent);
		closeActivity();
	}

	/**
	 * 获取分享的文字描述，描述为空时使用默认文字
	 */
	public String getDescribeText()
	{
		// Falls back to the pic_share_txt string whenever CommonUtils.isNullOrText reports
		// describe as empty.
		return CommonUtils.isNullOrText(describe) ? getString(R.string.pic_share_txt) : describe;
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{

		// Only the Sina helper receives results. Other request codes are still passed to it,
		// because no filtering happens here.
		if (sinaWeiboShare != null)
		{
			/*
			 * 用于新浪微博分享后获取accessToken
			 */
			sinaWeiboShare.handleActivityResult(requestCode, resultCode, data);
		}

	}

	/**
	 * 按下“后退”键时，取消并关闭分享界面
	 */
	public void onBackPressed()
	{
		closeActivity();
	}

	public boolean onTouchEvent(MotionEvent event)
	{
		switch (event.getAction())
		{
		// A touch-down anywhere the sheet does not handle closes the picker, unless the hide
		// animation is running.
		case MotionEvent.ACTION_DOWN:
			// 动画播放过程中无法消除
			if (animating == false)
			{
				closeActivity();
			}
			break;
		}

		// Every event is reported as consumed, including the ones the switch ignores.
		return true;
	}

}
