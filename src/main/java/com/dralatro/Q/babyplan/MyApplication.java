/*
 * Holds process-wide state for the app: screen metrics taken once from an Activity's display, the
 * login session, storage directory paths, report and advice text, and per-instance caches for
 * avatar values and nicknames. onCreate starts and binds BabyPlanService, picks server URLs, sets
 * up image caches and loaders, and then restores a saved login if the stored token has not
 * expired. Static helpers fill report templates with fields parsed from a JSON string. Other
 * static helpers compute image display sizes from screenWidth and density, so initScreenMetrics
 * must run before their results mean anything. getService starts and binds the service on demand
 * while the service field is still null.
 */
package com.dralatro.Q.babyplan;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.dralatro.Q.api.ApiConstants;
import com.dralatro.Q.api.BabyApi;
import com.dralatro.Q.cache.CacheStorage;
import com.dralatro.Q.cache.ImageCacheManager;
import com.dralatro.Q.babyplan.util.BitmapUtils;
import com.dralatro.Q.babyplan.util.CommonUtils;
import com.dralatro.Q.babyplan.util.FileStatus;
import com.dralatro.Q.babyplan.util.FileUtils;
import com.dralatro.Q.babyplan.util.Logger;
import com.dralatro.Q.babyplan.util.ToastUtils;
import com.dralatro.Q.babyplan.db.PreferenceUtil;
import com.dralatro.Q.babyplan.db.UserAccount;
import com.dralatro.Q.babyplan.db.UserList;
import com.dralatro.Q.babyplan.dialogs.Navigator;
import com.dralatro.Q.babyplan.provider.ImDataUtils;
import com.dralatro.Q.babyplan.service.BabyPlanService;
import com.dralatro.Q.babyplan.ui.Login;
import com.dralatro.Q.platformshare.PlatformConstants;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiskCache;
import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.utils.L;

import java.io.File;
import java.util.HashMap;
import java.util.Hashtable;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A single instance is recorded in onCreate and returned by getInstance; most other state is
 * static so helpers can read it without holding a reference.
 */
@SuppressLint("DefaultLocale")
public class MyApplication extends Application{
 
    /**
     * Set at the start of onCreate; stays null before the Application's onCreate has run.
     */
    private static MyApplication instance;
    /**
     * 0 by default; onCreate sets it to 1 when it restores a saved session whose token is still
     * valid.
     */
    private int loginType = 0;
    /**
     * Maps an account to the value read by ImDataUtils.getAvatarUrl; replaced by a new empty map
     * in initImageCache and created on demand by the accessors.
     */
    private HashMap valueCache;
    /**
     * Maps an account to its nickname; vcard names share this map under the key account +
     * "[vcard]".
     */
    private HashMap nicknameCache;
    /**
     * The screen metric fields that follow are written only by initScreenMetrics and are 0 until
     * it runs; the size helpers treat a zero screenWidth as a special case.
     */
    public static int screenWidth;
    public static int screenHeight;
    public static float density;
    public static int cardWidth;
    public static int topBarHeight;
    /**
     * Derived as barHeight minus stepSize, so it moves above or below barHeight depending on the
     * sign of stepSize.
     */
    public static float barEnd;
    public static float stepSize;
    public static float contentWidth;
    public static float barHeight;
    public static float sideMargin;
    public static float zeroOffset;
    public static int itemWidth;
    public static int thirdWidth;
    public static int thirdWidthPadded;
    public static int quarterWidth;
    public static int quarterWidthPadded;
    /**
     * Resource ids looked up by name in initImageCache, together with the drawables loaded from
     * them.
     */
    public static int praiseIconId1;
    public static int praiseIconId0;
    public static Drawable praiseDrawable1;
    public static Drawable praiseDrawable0;
    
    public static AnimationDrawable praiseAnimation = null;
    
    public static boolean hasPendingPraise = false;
    public static boolean isExitDialogShowing = false;
    public static boolean isOptionDialogShowing = false;

    /**
     * Session fields written by saveLoginUser and by the restore path in onCreate, and cleared by
     * resetSession.
     */
    private static boolean loggedIn = false;
    private static String userName = null;
    private static String userPassword = null;
    private static String accessToken = null;
    /**
     * 0 means no expiry is known; it is set from the "access_expire" field on login.
     */
    private static long tokenExpire = 0;
    private static int uid = 0;
    private static String avatarUrl = ""; 
    private static int gender = 0;
    /**
     * head0 is used for gender 0 and head1 for any other gender, both on login and on restore.
     */
    private static int headDrawableId = R.drawable.head0;

    /**
     * Directory paths, each ending in a separator, set by refreshDirs; all of them are empty
     * strings while external storage is not mounted.
     */
    private static String downloadDir = "";
    private static String msgDir = "";
    private static String cacheRoot = "";
    private static String commonCacheDir = "";
    private static String headCacheDir = "";
    private static String imageCacheDir = "";

    private Hashtable pendingValues = new Hashtable();
    /**
     * ensureServiceStarted treats null here as "not yet bound" and starts and binds the service
     * again.
     */
    BabyPlanService service;
    /**
     * A MessageHandler built in the constructor with a reference to this instance.
     */
    private Handler mainHandler;
    ServiceConnection serviceConnection;
    /**
     * The three display option sets are built in initImageLoaders and are null before it runs.
     */
    public DisplayImageOptions headOptions;
    public DisplayImageOptions picOptions;
    public DisplayImageOptions defaultOptions;
    
    /**
     * Advice texts come from the server through parseAdvice or from stored preferences in
     * onCreate, with string resources as the last fallback.
     */
    public static String useAdvice1 = "";
    public static String testAdvice6 = "";
    public static String testAdvice7 = "";
    public static String testAdvice8 = "";
    public static String testAdvice9 = "";
    public static String testAdvice10 = "";
    
    /**
     * Draws an opaque rounded rectangle into a transparent ARGB_8888 bitmap of the same size, then
     * draws the source with SRC_IN. Source pixels survive only where the rectangle is opaque, so
     * the corners come out transparent and the fill colour never shows. The result is always
     * ARGB_8888, whatever the source config is.
     */
    public static Bitmap toRoundedCorners(Bitmap src, float cornerRadius)
	{
		//create a bitmap with same specs as source bitmap
		Bitmap result = Bitmap.createBitmap(src.getWidth(), src.getHeight(), Bitmap.Config.ARGB_8888);
		//create a canvas to copy and clip the bitmap onto
		Canvas canvas = new Canvas(result);
		//create paint to use for the copy
		Paint paint = new Paint();
		//create rectangle the size of the original bitmap
		Rect rect = new Rect(0, 0, src.getWidth(), src.getHeight());
		RectF rectF = new RectF(rect);
		//set anti-alias to reduce jagged edges
		paint.setAntiAlias(true);
		//set background color to be transparent
		canvas.drawARGB(0, 0, 0, 0);
		//set color to be used to 'dark gray'
		paint.setColor(0xFF424242);
		//draw a rounded rect with the dimensions of rectF
		//using our paint object
		canvas.drawRoundRect(rectF, cornerRadius, cornerRadius, paint);
		//set the paint to only copy if the destination is the same
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		//draw the bitmap in our canvas using the rectangles and the paint object
		canvas.drawBitmap(src, rect, rect, paint);
		return result;
	}
    
    /**
     * The resource must decode to a BitmapDrawable; a shape, vector or other drawable type fails
     * the cast with a ClassCastException.
     */
    public static Bitmap loadBitmap(Context c, int resId) {
        BitmapDrawable d = (BitmapDrawable) loadDrawable(c, resId);
        return d.getBitmap();
    }
    
	public static Drawable loadDrawable(Context c, int resId) {
        return c.getResources().getDrawable(resId);
    }
    /**
     * Returns the instance recorded in onCreate, or null if it is called before that.
     */
    public static synchronized MyApplication getInstance() {  
        return instance;  
    }
    
    /**
     * The handler and the service connection are both created here and both hold this instance;
     * service stays null until binding supplies it.
     */
    public MyApplication() {
		super();
		this.loginType = 0;
		this.service = null;
		this.mainHandler = new MessageHandler(this);
		this.serviceConnection = new BabyPlanServiceConnection(this);
	}

    /**
     * Parses reportFormatSrc as JSON, and its reportType field chooses the substitution in
     * formatReportText. If the source is empty or fails to parse, the exception is printed and
     * reportType stays 0, so the result is "". Example: {"reportType":2,"honor":"gold"} with
     * format "REALNAME won HONOR" and name "Kid" yields "Kid won gold".
     */
    public static String formatReport(int type, String reportFormat, String name,
			String reportFormatSrc) {
    	int reportType = 0;
    	String honor = "";
    	String loveSubject = "";
    	String loveLesson = "";
    	String recommendLesson = "";
    	try {
			if (!CommonUtils.isNullOrText(reportFormatSrc)) {
				JSONObject value = new JSONObject(reportFormatSrc);
				reportType = value.optInt("reportType");
				loveSubject = value.optString("loveSubject");
				loveLesson = value.optString("loveLesson");
				recommendLesson = value.optString("recommendLesson");
				honor = value.optString("honor");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return formatReportText(reportType, reportFormat, name, loveSubject, loveLesson, recommendLesson, honor);
	}
    
    /**
     * An empty or null format gives "". Otherwise REALNAME is replaced first, then type 1 replaces
     * SUBJECT, COURCE and ADVISE, and type 2 replaces HONOR. Any other type discards the text and
     * returns "". String.replace changes every occurrence and throws NullPointerException on a
     * null replacement. Example: "REALNAME likes SUBJECT", type 1, name "Kid", subject "math"
     * gives "Kid likes math".
     */
    public static String formatReportText(int type, String reportFormat, String name, String lovesubject,
			String loveLesson, String recommendLesson, String honor) {
    	String reportMsgFormat = "";
		if (CommonUtils.isNullOrText(reportFormat)) {
			reportMsgFormat = "";
		} else {
			reportMsgFormat = reportFormat.replace("REALNAME", name);
			if (type == 1) {
				
				reportMsgFormat = reportMsgFormat.replace("SUBJECT", lovesubject);
				reportMsgFormat = reportMsgFormat.replace("COURCE", loveLesson);
				reportMsgFormat = reportMsgFormat.replace("ADVISE", recommendLesson);
			} else if (type == 2) {
				reportMsgFormat = reportMsgFormat.replace("HONOR", honor);
			} else {
				reportMsgFormat = "";
			}
		}

		return reportMsgFormat;
	}

	/**
	 * Unlike formatReport, a JSON parse failure here returns "" at once. reportType 1 fills
	 * reportFormat with the four report fields. reportType 2 picks one of five exam templates by
	 * examType, then fills REALNAME, and RECOMMEND with adviseAp. Any other reportType gives "".
	 * Example: reportType 2 with examType 3 uses exam3Format.
	 */
	public static String formatAdvice(int type, String name,
			String reportFormat, String exam1Format, String exam2Format, String exam3Format, 
			String exam4Format, String exam5Format, String reportFormatSrc) {
		 int reportType = 0;
		 String honor = "";
		 String loveSubject = "";
		 String loveLesson = "";
		 String recommendLesson = "";
		 int adviceType = 0;
		 String adviseAp = "";
		 try {
				if (!CommonUtils.isNullOrText(reportFormatSrc)) {
					JSONObject value = new JSONObject(reportFormatSrc);
					reportType = value.optInt("reportType");
					loveSubject = value.optString("loveSubject");
					loveLesson = value.optString("loveLesson");
					recommendLesson = value.optString("recommendLesson");
					adviseAp = value.optString("adviseAp");
					adviceType = value.optInt("examType");
				}
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}
		String reportMsgAdviceFormat = "";
		 // Holds the text being built; the second catch returns it as it stood when the exception
		 // was thrown, not "".
		 String reportMsg = reportFormat;
		try {
			if (reportType == 1) {
				reportMsg = reportMsg.replace("REALNAME", name);
				reportMsg = reportMsg.replace("SUBJECT", loveSubject);
				reportMsg = reportMsg.replace("COURCE", loveLesson);
				reportMsgAdviceFormat = reportMsg.replace("ADVISE", recommendLesson);
			} else if (reportType == 2) {
				// examType values 1 through 5 pick the matching exam template; any other value
				// leaves an empty template, so the result is "".
				switch (adviceType) {
				case 1: {
					reportMsg = exam1Format;
					break;
				}
				case 2: {
					reportMsg = exam2Format;
					break;
				}
				case 3: {
					reportMsg = exam3Format;
					break;
				}
				case 4: {
					reportMsg = exam4Format;
					break;
				}
				case 5: {
					reportMsg = exam5Format;
					break;
				}
				default:
					reportMsg = "";
					break;
				}
				reportMsg = reportMsg.replace("REALNAME", name);
				reportMsgAdviceFormat = reportMsg.replace("RECOMMEND", adviseAp);
			} else {
				reportMsgAdviceFormat = "";
			}
		} catch (Exception e) {
			e.printStackTrace();
			return reportMsg;
		}
		

		return reportMsgAdviceFormat;
	}

    public static void setTokenExpire(long tokenExpire) {
		MyApplication.tokenExpire = tokenExpire;
	}

	/**
	 * Reads the default display of the given Activity and derives every static layout metric from
	 * it; call it before any size helper. Example: width 720 and density 2 give cardWidth 240,
	 * topBarHeight 124, sideMargin 280, contentWidth 440, stepSize (124 - 440) / 3481 ≈ -0.0908,
	 * barEnd ≈ 124.09, itemWidth 509, thirdWidth 240 and quarterWidth 180.
	 */
	public static void initScreenMetrics(Activity activity) {
    	DisplayMetrics dm = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
		screenWidth = dm.widthPixels;
		screenHeight = dm.heightPixels;
		density = dm.density;
		// The cast truncates toward zero; at density 1.5 this gives 180 exactly, and at density
		// 1.33 it gives (int) 159.6 = 159.
		cardWidth = (int) (120.0 * dm.density);
		topBarHeight = (int) (62.0 * dm.density);
		double cardMaxWidth = 105.33333333333333 * dm.density;
		sideMargin = 140f*dm.density;
		contentWidth = screenWidth - sideMargin;
		barHeight = topBarHeight;
		// The result is negative whenever contentWidth is larger than barHeight, which is the
		// usual case on phone widths.
		stepSize = (barHeight - contentWidth)/3481f;
		barEnd = barHeight - stepSize;
		zeroOffset = 0f;
		// (int) truncates the difference, so 720 - 210.67 becomes 509.
		itemWidth = (int)(dm.widthPixels - cardMaxWidth);
		thirdWidth = dm.widthPixels*1/3;
		thirdWidthPadded = thirdWidth*4/4;
		
		quarterWidth = dm.widthPixels*1/4;
		quarterWidthPadded = quarterWidth*16/16;
		
    }
	
	
	public static void scanMediaFile(Context context, File file) {
		Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
		Uri contentUri = Uri.fromFile(file);
		mediaScanIntent.setData(contentUri);
		context.sendBroadcast(mediaScanIntent);
	}
	
	
	/**
	 * 监听视图的全局布局变化
	 */
	public static void waitForLayout(final View dialogView, final View scrollView){
		// Registers KeyboardScrollListener on dialogView's tree observer. Nothing here removes it,
		// so it runs on every global layout pass of that view.
		dialogView.getViewTreeObserver().addOnGlobalLayoutListener(new KeyboardScrollListener(dialogView, scrollView));
	}
	
	/**
	 * 根据w和h等比自动调整视图的大小
	 */
	public static void setImageSize(ImageView iView, int w, int h) {
		// Sizes the view to the full screen width at scale 1, with the height following the
		// image's aspect ratio. The view is given RelativeLayout parameters, so it is expected to
		// sit inside a RelativeLayout.
		int[] shapeScale = computeScaledSize(w, h, 1f);
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(shapeScale[0], shapeScale[1]);
		iView.setLayoutParams(layoutParams);
	}

	/**
	 * Parses object.toString() as JSON. The result is true only when "success" passes
	 * CommonUtils.isTrueString and user_info.uid equals uid. A missing user_info object or invalid
	 * JSON throws, the exception is printed, and the method returns false.
	 */
	public static boolean checkUid(int uid, Object object) {
		boolean result = false;
		try {
			JSONObject value = new JSONObject(object.toString());
			JSONObject user_info = value.optJSONObject("user_info");
			if (CommonUtils.isTrueString(value.optString("success"))) {
				if (uid == (user_info.optInt("uid"))) {
					Log.i("dev-MyApplication","------------------------UId suc");
					result = true;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}
	
	/**
	 * expire is compared with the current time in whole seconds since the epoch. A token counts as
	 * valid only while expire is strictly later than now. Example: at now = 1000, expire 1001 is
	 * valid and expire 1000 is not; an empty token or expire <= 0 is never valid.
	 */
	public static boolean isTokenValid(String accessToken, long expire) {
		if (CommonUtils.isNullOrText(accessToken) || expire <= 0) {
			return false;
		} else {
			long currentTime = System.currentTimeMillis()/1000 + 0;
			if (expire > currentTime) {
				return true;
			} else {
				return false;
			}
		}
	}
	
	/**
	 * The available width is the screen width minus 80dp, and a ratio of 2/3 of that is used.
	 * Example: width 720 at density 2 gives a target of 560 and a width of 373; a 400x300 image
	 * then gets a height of (int)(0.75 * 373) = 279.
	 */
	public static int[] computeThumbSize(int w, int h) {
		return computeThumbDimens(w, h, (int)(screenWidth - 80*density), 2f/3f);
	}
	
	/**
	 * Three cases. An unknown size (w or h <= 0) gets the screen width with a 5:8 height. Missing
	 * metrics (screenWidth 0 or scale 0) return the input size. Otherwise the width is screenWidth
	 * * scale and the height keeps the aspect ratio. Example: screenWidth 720, scale 1, 400x300
	 * gives 720x540.
	 */
	public static int[] computeScaledSize(int w, int h, float scale) {
		int[] shapeScale = new int[2];
		if (w <= 0 || h <= 0) {
			shapeScale[0] = screenWidth;
			shapeScale[1] = screenWidth * 5 / 8;
		} else if (screenWidth == 0 || scale == 0) {
			shapeScale[0] = w;
			shapeScale[1] = h;
		} else {
			float scaledWidth = screenWidth * scale;
			shapeScale[0] = (int) scaledWidth;
			shapeScale[1] = (int)(h * scaledWidth / w);
			// A very wide image can truncate its height to 0; a square of the computed width is
			// used instead.
			if (shapeScale[1] == 0) {
				shapeScale[1] = shapeScale[0];
			}
		}
		return shapeScale;
	}
	
	/**
	 * length is in dp. An unknown size gets a length-by-length square in pixels. Otherwise both
	 * sides are converted to pixels; if either side exceeds length pixels, the longer side becomes
	 * length pixels and the other follows the ratio. Example: density 2, length 100, 300x150
	 * becomes 600x300 with ratio 2, so the result is 200 by (int)(100 / 2) * 2 = 100.
	 */
	public static int[] computeFitSize(int w, int h, int length) {
		int[] shapeScale = new int[2];
		if (w == 0 || h == 0) {
			shapeScale[0] = ((int)(length * density));
			shapeScale[1] = ((int)(length * density));
		} else {
			// 宽高按照一定比例缩放
			w = (int) (w * density);
			h = (int) (h * density);
			float ratio = (float) w / h;
			if (w > length * density || h > length * density) {
				if (w >= h) {
					shapeScale[0] = ((int)(length * density));
					// The inner cast truncates the dp value before multiplying by density, so the
					// result always lands on a whole number of dp.
					shapeScale[1] = (int) ((int) ((length / ratio))* density);
				} else {
					shapeScale[0] = (int) ((int) (length * ratio)* density);
					shapeScale[1] = (int)(length * density);
				}
			} else {
				shapeScale[0] = w;
				shapeScale[1] = h;
			}
		}
		
		return shapeScale;
	}
	
	/**
	 * A targetWidth of 0 returns the input size, and an unknown size gets a square of 40% of the
	 * target. A non-zero maxRatio sets the width to that fraction of the target, with the height
	 * following the aspect ratio. A maxRatio of 0 keeps the image width within tiers instead,
	 * capping height/width at 3, 2 or 1.75 depending on the tier.
	 */
	public static int[] computeThumbDimens(int w, int h, int targetWidth, float maxRatio) {
		int[] shapeScale = new int[2];
		if (targetWidth == 0) {
			shapeScale[0] = w;
			shapeScale[1] = h;
		} else if (w == 0 || h == 0) {
			shapeScale[0] = (int) (targetWidth * 0.4f);
			shapeScale[1] = (int) (targetWidth * 0.4f);
		} else {
			float centerHeightRatio = h/(float)w;
			if (maxRatio != 0) {
				shapeScale[0] = (int)(targetWidth * maxRatio);
				shapeScale[1] = (int)(centerHeightRatio * shapeScale[0]);
			} else {
				// Narrow images are widened to a quarter of the target. Example: target 560 and a
				// 100x400 image give a width of 140, and the aspect ratio 4 is capped at 3, so the
				// height is 420.
				if (w < 0.25f * targetWidth) {
					w = (int) (0.25f * targetWidth);
					if (centerHeightRatio > 3) {
						h = (int) (3 * w);
					} else {
						h = (int) (centerHeightRatio * w);
					}
					
				} else if (w >= 0.25f * targetWidth && w < 0.5f * targetWidth) {
					if (centerHeightRatio > 2) {
						h = (int) (2 * w);
					} else {
						h = (int) (centerHeightRatio * w);
					}
					
				} else if (w >= 0.5f * targetWidth && w < 0.9f * targetWidth) {
					if (centerHeightRatio > 1.75f) {
						h = (int) (1.75f * w);
					} else {
						h = (int) (centerHeightRatio * w);
					}
					
				} else if (w >= 0.9f * targetWidth) {
					w = (int) (0.9f * targetWidth);
					if (centerHeightRatio > 1.75f) {
						h = (int) (1.75f * w);
					} else {
						h = (int) (centerHeightRatio * w);
					}
					
				} else {
					Log.e("dev-MyApplication","-----------thumb w h error");
				}
				shapeScale[0] = w;
				shapeScale[1] = h;
			}
		}
		return shapeScale;
		
	}
	
	/**
	 * getIdentifier returns 0 for an unknown name, and getDrawable(0) then throws
	 * Resources.NotFoundException.
	 */
	public static Drawable loadDrawableByName(Context c, String drableName) {
        return loadDrawable(c, getDrawableId(c, drableName));
    }
	
	public static int getDrawableId(Context c, String name) {
		return c.getResources().getIdentifier(name, "drawable", c.getPackageName());
	}
	
	/**
	 * 为追加的文字设置颜色
	 */
	public static SpannableString buildColoredText(Context context, String action, String selectReason) {
		int actionLength = 0;
		SpannableString spannableString;
		if (CommonUtils.isNullOrText(action)) {
			spannableString = new SpannableString("");
		} else {
			actionLength = action.length();
			action += selectReason;
			spannableString = new SpannableString(action);
			spannableString.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.action_detail_color)), actionLength, action.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		return spannableString;
	}

	public static void setUid(int uid) {
		MyApplication.uid = uid;
	}
	
    /**
     * Order matters: the account is logged out, then that state is saved to preferences, the
     * service connection is dropped, every tracked activity is finished, and only then does the
     * login screen open with a toast. getService may start and bind the service first if it is not
     * yet bound.
     */
    public static void backToLogin(Context context) {
		Log.e("dev-MyApplication","--------------------------backToLoginScene");
		UserAccount ua = UserAccount.getInstance(context);
		ua.logout(context);
		PreferenceUtil.savePreferences(context, ua);
		MyApplication.getInstance().getService().doDisconnect();
		ActivityTracker.getInstance().finishAll();
		Navigator.openLogin(context, "", 5);
		ToastUtils.showToast(context, context.getString(R.string.token_error_back_to_login), 1);
	}

	/**
	 * bindService completes asynchronously, so on the call that starts the binding this can still
	 * return null.
	 */
	private BabyPlanService ensureServiceStarted() {
		if (this.service == null) {
			Intent intent = new Intent(this.getApplicationContext(),
					BabyPlanService.class);
			startService(intent);
			bindBabyService();
		}
		return service;
	}

	/**
	 * unbindService throws IllegalArgumentException when the connection is not bound; that case is
	 * caught and only logged.
	 */
	private void unbindBabyService() {
		try {
			unbindService(serviceConnection);
			Logger.logInfoForClass(Login.class,
					"[SERVICE] Unbind");
		} catch (IllegalArgumentException e) {
			Logger.logInfoClassTagged(Login.class, "Service wasn't bound!");
		}
	}

	private void bindBabyService() {
		Logger.info("dev-MyApplication",
				"[SERVICE] Unbind");
		// Bind to Service
		Intent in = new Intent(this, BabyPlanService.class);
		// BIND_AUTO_CREATE creates the service if it is not running; BIND_DEBUG_UNBIND keeps
		// debugging information about mismatched unbind calls.
		bindService(in, this.serviceConnection, Context.BIND_AUTO_CREATE | Context.BIND_DEBUG_UNBIND);
	}

	// used to config the url;
	public void configServerUrls() {
		String testServerPath = Environment.getExternalStorageDirectory()
				+ File.separator + "bblzxclass.test";
		File testServerFile = new File(testServerPath);
		if (testServerFile.exists()) {
			Log.d("dev-MyApplication","ttttttttttttttttttt-----------access test server");
			// The test server's host[:port] is the file's first line; an empty file keeps the default.
			String testHost = "192.168.20.222";
			try {
				java.io.BufferedReader reader = new java.io.BufferedReader(new java.io.FileReader(testServerFile));
				String line = reader.readLine();
				reader.close();
				if (line != null && line.trim().length() > 0) {
					testHost = line.trim();
				}
			} catch (java.io.IOException e) {
				e.printStackTrace();
			}
			ApiConstants.userUrl = "http://" + testHost + "/User/index.php";
			ApiConstants.uploadUrl = "http://" + testHost + "/up/index.php";
			ApiConstants.chatFileUrl = "http://" + testHost + "/chatfile/index.php";
			ApiConstants.chatFileBaseUrl = "http://" + testHost + "/chatfile"
					+ File.separator;
			ApiConstants.uploadBaseUrl = "http://" + testHost + "/up"
					+ File.separator;
			ApiConstants.userBaseUrl = "http://" + testHost + "/User"
					+ File.separator;
			// Splitting on ":" keeps only the host part; for example, "devbox:8080" gives
			// "devbox".
			ApiConstants.serverHost = testHost.split(":")[0];
			PlatformConstants.activityUrl = "http://server.example/test/ActScene/index.php?aid=";
		}else {
			ApiConstants.userUrl = "http://server.example/User/index.php";
			ApiConstants.uploadUrl = "http://server.example/up/index.php";
			ApiConstants.chatFileUrl = "http://server.example/chatfile/index.php";
			ApiConstants.chatFileBaseUrl = "http://server.example/chatfile"
					+ File.separator;
			ApiConstants.uploadBaseUrl = "http://server.example/up"
					+ File.separator;
			ApiConstants.userBaseUrl = "http://server.example/User"
					+ File.separator;
			ApiConstants.serverHost = "203.0.113.10";
			PlatformConstants.activityUrl = "http://server.example/ActScene/index.php?aid=";
			
		}
	}

	/**
	 * refreshDirs runs first so that cacheRoot is set before the disk image cache is initialised
	 * with it. The cache is capped at 200 MiB and stores PNG at quality 100. Both lookup caches
	 * are replaced with empty maps, dropping any earlier entries.
	 */
	private void initImageCache() {
		refreshDirs();
		ImageCacheManager imageCacheManager = ImageCacheManager.getInstance();
		// 初始化
		imageCacheManager.init(getApplicationContext(), CacheStorage.DISK,
				getCacheRoot(), "imgCache", 200 * 1024 * 1024,
				Bitmap.CompressFormat.PNG, 100);
		
		praiseIconId1 = getResources().getIdentifier("praise_icon1", "drawable", getPackageName());
		praiseIconId0 = getResources().getIdentifier("praise_icon0", "drawable", getPackageName());
		praiseDrawable1 = getResources().getDrawable(praiseIconId1);
		praiseDrawable0 = getResources().getDrawable(praiseIconId0);
		
		valueCache = new HashMap();
        nicknameCache = new HashMap();
	}

	/**
	 * Clears every static session field and restores the default head drawable, then recomputes
	 * the directories. loginType and the lookup caches are left as they are.
	 */
	private void resetSession() {
		loggedIn = false;
		userName = null;
		userPassword = null;
		accessToken = null;
		tokenExpire = 0;
		uid = 0;
		gender = 0;
		headDrawableId = R.drawable.head0;
		refreshDirs();
	}

	public static void deleteMediaFile(Context context, File file) {
		Uri uri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
		// Deletes only rows of the external audio media table whose _data column equals the quoted
		// absolute path.
		context.getContentResolver().delete(uri, "_data=\""+file.getAbsolutePath()+"\"", null);
	}

	/**
	 * Returns false without scanning when the path does not exist.
	 */
	public static boolean scanFileIfExists(Context context, String path) {
		File file = new File(path);
		if (!file.exists()) {
			return false;
		} else {
			scanMediaFile(context, file);
			return true;
		}
	}

	/**
	 * Removes only the media store record through deleteMediaFile; the file on disk is not deleted
	 * here.
	 */
	public static void deleteFileIfExists(Context context, String path) {
		File file = new File(path);
		if (file.exists()) {
			deleteMediaFile(context, file);
		}
	}

	public static void setUserName(String userName) {
		MyApplication.userName = userName;
	}

	/**
	 * Same target width as computeThumbSize but with a caller-chosen ratio; passing 0 selects the
	 * tiered clamping in computeThumbDimens.
	 */
	public static int[] computeSizeWithMargin(int imageWidth, int imageHeight, float dmax) {
		return computeThumbDimens(imageWidth, imageHeight, (int)(screenWidth - 80*density), dmax);
	}

	public static void setUserPassword(String userPassword) {
		MyApplication.userPassword = userPassword;
	}

	public static void setAccessToken(String accessToken) {
		MyApplication.accessToken = accessToken;
	}

	public static void setAvatarUrl(String avatarUrl) {
		MyApplication.avatarUrl = avatarUrl;
	}

	public static void setGender(int gender) {
		MyApplication.gender = gender;
	}

	public static void setHeadDrawableId(int headDrawableId) {
		MyApplication.headDrawableId = headDrawableId;
	}

	public static String getDownloadDir() {
		return downloadDir;
	}

	public static String getMsgDir() {
		return msgDir;
	}

	public static String getCacheRoot() {
		return cacheRoot;
	}

	public static String getCommonCacheDir() {
		return commonCacheDir;
	}

	public static String getHeadCacheDir() {
		return headCacheDir;
	}

	public static String getImageCacheDir() {
		return imageCacheDir;
	}

	public static String getUserName() {
		return userName;
	}

	public static int getGender() {
		return gender;
	}
	
	/**
	 * Checks the cache first and otherwise reads from ImDataUtils. Only non-empty results are
	 * cached, so an account with no value is looked up again on every call.
	 */
	public String getUserValue(Context context, String account) {
        if (null == this.valueCache) {
            this.valueCache = new HashMap();
        }

        String result = (String)this.valueCache.get(account);
        if (!CommonUtils.isNullOrText(result)) {
            return result;
        } else {
            result = ImDataUtils.getAvatarUrl(context, account);
            if (!CommonUtils.isNullOrText(result)) {
                this.cacheValue(account, result);
            }

            return result;
        }
    }
    
    /**
     * Reads the cache only, with no fallback; returns null for an account that has never been
     * cached.
     */
    public String getCachedNickname(Context context, String account) {
        if (null == this.nicknameCache) {
            this.nicknameCache = new HashMap();
        }

        return (String)this.nicknameCache.get(account);
    }

    /**
     * Tries the cache, then ImDataUtils.getNickname, then the contact's "_nickName" field. The
     * first non-empty result is cached. If all are empty, the name derived by
     * CommonUtils.stripAfterAt is returned without being cached.
     */
    public String getNickname(Context context, String localId, String account) {
        if (null == this.nicknameCache) {
            this.nicknameCache = new HashMap();
        }

        String result = (String)this.nicknameCache.get(account);
        if (CommonUtils.isNullOrText(result)) {
            result = ImDataUtils.getNickname(context, localId, account);
            if (CommonUtils.isNullOrText(result)) {
                result = ImDataUtils.getContactField(context, account, "_nickName");
            }

            if (!CommonUtils.isNullOrText(result)) {
                this.cacheNickname(account, result);
            } else {
                result = CommonUtils.stripAfterAt(account);
            }
        }

        return result;
    }

    public String getVcardName(Context context, String account) {
        if (null == this.nicknameCache) {
            this.nicknameCache = new HashMap();
        }

        // The suffix keeps vcard names from colliding with plain nicknames in the shared map.
        String key = account + "[vcard]";
        String result = (String)this.nicknameCache.get(key);
        if (CommonUtils.isNullOrText(result)) {
            result = ImDataUtils.getContactField(context, account, "_nickName");

            if (!CommonUtils.isNullOrText(result)) {
                this.cacheNickname(key, result);
            }
        }

        return result;
    }

    /**
     * The remove before put has the same effect as a plain put: the newest value replaces any
     * older one.
     */
    public void cacheValue(String account, String value) {
        if (null == this.valueCache) {
            this.valueCache = new HashMap();
        }

        if (this.valueCache.containsKey(account)) {
            this.valueCache.remove(account);
        }

        this.valueCache.put(account, value);
    }

    public void cacheNickname(String account, String nickname) {
        if (null == this.nicknameCache) {
            this.nicknameCache = new HashMap();
        }

        if (this.nicknameCache.containsKey(account)) {
            this.nicknameCache.remove(account);
        }

        this.nicknameCache.put(account, nickname);
    }

    /**
     * Each preference call asks AppConfig.getInstance for its instance rather than keeping one in
     * a field.
     */
    public String getPref(String name) {
        AppConfig appConfig = AppConfig.getInstance(this);
        return appConfig.getProperty(name);
    }

    public void putPref(String name, String value) {
        AppConfig appConfig = AppConfig.getInstance(this);
        appConfig.setProperty(name, value);
    }

    public void removePrefs(String... properties) {
        AppConfig appConfig = AppConfig.getInstance(this);
        appConfig.removeProperties(properties);
    }

    /**
     * A null user logs out and returns false. Otherwise the username is lowercased, every listed
     * field is saved under a "user." key, the static session is filled, and the directories are
     * refreshed. Missing JSON fields are stored as "" or "0" because opt* returns defaults. The
     * password is stored exactly as passed.
     */
    public boolean saveLoginUser(JSONObject user, String passwordStr) {
        if (null == user) {
            this.logout();
            return false;
        } else {
            String account = user.optString("username");
            if (!CommonUtils.isNullOrText(account)) {
                account = account.toLowerCase();
            }

            this.putPref("user.account", account);
            this.putPref("user.psw", passwordStr);
            this.putPref("user.token", user.optString("access_token"));
            this.putPref("user.tokenExpire", String.valueOf(user.optLong("access_expire")));
            this.putPref("user.uid", String.valueOf(user.optInt("uid")));
            this.putPref("user.email", user.optString("email"));
            this.putPref("user.sexual", String.valueOf(user.optInt("gender")));
            this.putPref("user.birthY", user.optString("birth_y"));
            this.putPref("user.birthM", user.optString("birth_m"));
            this.putPref("user.birthD", user.optString("birth_d"));
            this.putPref("user.realName", user.optString("realname"));
            this.putPref("user.type", user.optString("type"));
            this.putPref("user.charm", user.optString("charm"));
            this.putPref("user.credits", user.optString("credits"));
            this.putPref("user.money", user.optString("money"));
            this.putPref("user.sign", user.optString("sign"));
            this.putPref("user.avatarUrl", user.optString("avatar"));
            this.putPref("user.address", user.optString("address"));
            this.putPref("user.zip", user.optString("zip"));
            this.putPref("user.qq", user.optString("qq"));
            this.putPref("user.tel", user.optString("tel"));
            this.putPref("user.mobile", user.optString("mobile"));
            this.putPref("user.honour", user.optString("honour"));
            this.putPref("user.favorite", user.optString("favorite"));
            this.putPref("user.special", user.optString("special"));
            this.putPref("user.ip", user.optString("ip"));
            this.putPref("user.lastIp", user.optString("lastip"));
            this.putPref("user.regTime", user.optString("regtime"));
            this.putPref("user.lastLogin", user.optString("lastlogin"));
            this.putPref("user.forbidden", user.optString("forbidden"));
            this.putPref("user.extra", user.optString("extra"));
            this.putPref("user.comment", user.optString("comment"));
            this.setUserName(account);
            this.setUserPassword(passwordStr);
            this.setAccessToken(user.optString("access_token"));
            this.setTokenExpire(user.optLong("access_expire"));
            this.setUid(user.optInt("uid"));
            this.setAvatarUrl(user.optString("avatar"));
            this.setGender(user.optInt("gender"));
            // Reads the static gender field that setGender wrote just before.
            if (gender == 0) {
            	this.setHeadDrawableId(R.drawable.head0);
            } else {
            	this.setHeadDrawableId(R.drawable.head1);
            }
            loggedIn = true;
            refreshDirs();
            return true;
        }
    }

    /**
     * Configures the shared ImageLoader: thread priority 3, LIFO order so the newest requests load
     * first, one decoded size per image in memory, a weak memory cache, and an unlimited disk
     * cache in BitmapUtils' directory. The L calls then turn off the library's logging. Heads get
     * a 90dp corner radius, so at density 2 that is 180px.
     */
    public void initImageLoaders(Context context) {
        File cacheDir = BitmapUtils.getImageCacheDir(context);
        ImageLoaderConfiguration imageLoaderConfig = new ImageLoaderConfiguration.Builder(context).threadPriority(3).denyCacheImageMultipleSizesInMemory()
                .tasksProcessingOrder(QueueProcessingType.LIFO).diskCache(new UnlimitedDiskCache(cacheDir))
                .writeDebugLogs().memoryCache(new WeakMemoryCache()).build();
        ImageLoader.getInstance().init(imageLoaderConfig);
        L.writeDebugLogs(false);
        L.writeLogs(false);
        float scale = context.getResources().getDisplayMetrics().density;
        this.headOptions = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.head_default).showImageForEmptyUri(R.drawable.head_default)
                .showImageOnFail(R.drawable.head_default).cacheInMemory(true).cacheOnDisk(true)
                .displayer(new RoundedBitmapDisplayer((int)(90 * scale))).build();
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inSampleSize = 6;
        // Pictures decode as RGB_565, which uses two bytes per pixel instead of four, and get a
        // 10dp corner radius.
        this.picOptions = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.pic_default_b).showImageForEmptyUri(R.drawable.pic_default_b)
                .showImageOnFail(R.drawable.pic_default_b).cacheInMemory(true).cacheOnDisk(true)
                .displayer(new RoundedBitmapDisplayer((int)(scale * 10))).bitmapConfig(Bitmap.Config.RGB_565)
                .decodingOptions(opts).build();
        // Same placeholders and caching as picOptions, but with no rounding and the default
        // decoding.
        this.defaultOptions = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.pic_default_b).showImageForEmptyUri(R.drawable.pic_default_b)
                .showImageOnFail(R.drawable.pic_default_b).cacheInMemory(true).cacheOnDisk(true).build();
    }
    
    /**
     * Walks the "value" array and matches six known keys; unknown keys are ignored. An empty
     * server value falls back to the stored preference and then to the string resource, and the
     * chosen text is written back as the preference. Any exception, such as a missing array,
     * resets all six texts to their resources, including ones already set in the loop.
     */
    public void parseAdvice(Context context, JSONObject src) {
		try {
			JSONArray valueArray = src.optJSONArray("value");
			for (int i = 0; i < valueArray.length(); i++) {
				JSONObject value = valueArray.optJSONObject(i);
				String key = value.optString("key");
				String tempAdvice = value.optString("value");
				// optString returns "" for a missing key, so equals never sees null here.
				if (key.equals("use_advice_1")) {
					if(CommonUtils.isNullOrText(tempAdvice)) {
						useAdvice1 = getPref("use_advice_1");
						if(CommonUtils.isNullOrText(useAdvice1)) {
							useAdvice1 = context.getString(R.string.use_advice1);
						}
					} else {
						useAdvice1 = tempAdvice;
					}
					this.putPref("use_advice_1", useAdvice1);
				} else if (key.equals("test_advice_6")) {
					if(CommonUtils.isNullOrText(tempAdvice)) {
						testAdvice6 = getPref("test_advice_6");
						if(CommonUtils.isNullOrText(testAdvice6)) {
							testAdvice6 = context.getString(R.string.test_advice_6);
						}
					} else {
						testAdvice6 = tempAdvice;
					}
					this.putPref("test_advice_6", testAdvice6);
				} else if (key.equals("test_advice_7")) {
					if(CommonUtils.isNullOrText(tempAdvice)) {
						testAdvice7 = getPref("test_advice_7");
						if(CommonUtils.isNullOrText(testAdvice7)) {
							testAdvice7 = context.getString(R.string.test_advice_7);
						}
					} else {
						testAdvice7 = tempAdvice;
					}
					this.putPref("test_advice_7", testAdvice7);
				} else if (key.equals("test_advice_8")) {
					if(CommonUtils.isNullOrText(tempAdvice)) {
						testAdvice8 = getPref("test_advice_8");
						if(CommonUtils.isNullOrText(testAdvice8)) {
							testAdvice8 = context.getString(R.string.test_advice_8);
						}
					} else {
						testAdvice8 = tempAdvice;
					}
					this.putPref("test_advice_8", testAdvice8);
				} else if (key.equals("test_advice_9")) {
					if(CommonUtils.isNullOrText(tempAdvice)) {
						testAdvice9 = getPref("test_advice_9");
						if(CommonUtils.isNullOrText(testAdvice9)) {
							testAdvice9 = context.getString(R.string.test_advice_9);
						}
					} else {
						testAdvice9 = tempAdvice;
					}
					this.putPref("test_advice_9", testAdvice9);
				} else if (key.equals("test_advice_10")) {
					if(CommonUtils.isNullOrText(tempAdvice)) {
						testAdvice10 = getPref("test_advice_10");
						if(CommonUtils.isNullOrText(testAdvice10)) {
							testAdvice10 = context.getString(R.string.test_advice_10);
						}
					} else {
						testAdvice10 = tempAdvice;
					}
					this.putPref("test_advice_10", testAdvice10);
				} 
			}
		} catch (Exception e) {
			e.printStackTrace();
			useAdvice1 = context.getString(R.string.use_advice1);
			testAdvice6 = context.getString(R.string.test_advice_6);
			testAdvice7 = context.getString(R.string.test_advice_7);
			testAdvice8 = context.getString(R.string.test_advice_8);
			testAdvice9 = context.getString(R.string.test_advice_9);
			testAdvice10 = context.getString(R.string.test_advice_10);
		}
	}

	/**
	 * The instance is recorded first so helpers calling getInstance work during the rest of
	 * start-up. The service is started as well as bound. Server URLs are set before any request
	 * can be built, and initImageCache creates the directories before the image loaders are set
	 * up. A saved session is restored only with a current user, a stored password, a token and a
	 * valid expiry.
	 */
	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		Intent intent = new Intent(this.getApplicationContext(),
				BabyPlanService.class);
		startService(intent);

		bindBabyService();
		
		
		Thread.setDefaultUncaughtExceptionHandler(CrashHandler.getInstance());
		Log.w("dev-MyApplication","----------------------MyApplication onCreate");
		configServerUrls();
		initImageCache();
		UserAccount account = UserAccount.getInstance(this);
		initImageLoaders(getApplicationContext());

		FileUtils.getInstance();
		
		PreferenceUtil.loadPreferences(this, UserList.getInstance());
		String lastAccount = UserList.getInstance().getCurrentUser();
		if (CommonUtils.isNullOrText(lastAccount)) {
			// With no remembered account, start-up ends here and the session fields keep their
			// defaults.
			return;
		}
		String accessToken = account.getAccessToken();
		Long expire = account.getAccessExpire();
		if(!CommonUtils.isNullOrText(lastAccount) && !CommonUtils.isNullOrText(account.getPasswd())
				&& !CommonUtils.isNullOrText(accessToken) && expire > 0 && isTokenValid(accessToken, expire)) {
			setLoginType(1);
			setAvatarUrl(getPref("user.avatarUrl"));
			String sexual = getPref("user.sexual");
			// The stored value was written by saveLoginUser from an int, so it parses back to a
			// number; a missing value means 0.
			setGender(CommonUtils.isNullOrText(sexual) ? 0 : Integer.parseInt(sexual));
			if (getGender() == 0) {
				setHeadDrawableId(R.drawable.head0);
			} else {
				setHeadDrawableId(R.drawable.head1);
			}
			setUserName(lastAccount);
			setUserPassword(account.getPasswd());
			// Passes the restored token and its expiry to BabyApi.
			BabyApi.setServerUrl(accessToken);
			BabyApi.setExpireTime(expire);
			// The advice texts saved by parseAdvice are restored, and the string resources fill
			// any that are empty.
			MyApplication.useAdvice1 = MyApplication.getInstance().getPref("use_advice_1");
			MyApplication.testAdvice6 = MyApplication.getInstance().getPref("test_advice_6");
			MyApplication.testAdvice7 = MyApplication.getInstance().getPref("test_advice_7");
			MyApplication.testAdvice8 = MyApplication.getInstance().getPref("test_advice_8");
			MyApplication.testAdvice9 = MyApplication.getInstance().getPref("test_advice_9");
			MyApplication.testAdvice10 = MyApplication.getInstance().getPref("test_advice_10");
			if (CommonUtils.isNullOrText(MyApplication.useAdvice1)) {
				MyApplication.useAdvice1 = MyApplication.getInstance().getString(R.string.use_advice1); 
			}
			if (CommonUtils.isNullOrText(MyApplication.testAdvice6)) {
				 MyApplication.testAdvice6 = MyApplication.getInstance().getString(R.string.test_advice_6);
			}
			if (CommonUtils.isNullOrText(testAdvice7)) {
				MyApplication.testAdvice7 = MyApplication.getInstance().getString(R.string.test_advice_7);
			}
			if (CommonUtils.isNullOrText(testAdvice8)) {
				MyApplication.testAdvice8 = MyApplication.getInstance().getString(R.string.test_advice_8);
			}
			if (CommonUtils.isNullOrText(testAdvice9)) {
				MyApplication.testAdvice9 = MyApplication.getInstance().getString(R.string.test_advice_9);
			}
			if (CommonUtils.isNullOrText(testAdvice10)) {
				MyApplication.testAdvice10 = MyApplication.getInstance().getString(R.string.test_advice_10);
			}
		}
	}
	
    /**
     * Returns the bound service, first starting and binding it if the field is still null.
     */
    public BabyPlanService getService() {
        return ensureServiceStarted();
    }
	
	/**
	 * Android calls onTerminate only in emulated process environments, so on a device this unbind
	 * does not run.
	 */
	@Override
	public void onTerminate() {
		unbindBabyService();
		super.onTerminate();
	}

	public void setLoginType(int type) {
		loginType = type;
	}
	
	public int getLoginType() {
		return loginType;
	}

	/**
	 * Only the password preference is removed; the other "user." preferences stay stored.
	 */
	public void logout() {
		resetSession();
		removePrefs("user.psw");
	}
	
	/**
	 * A network that is still connecting also counts as available; this needs the
	 * ACCESS_NETWORK_STATE permission.
	 */
	public boolean isNetworkAvailable() {
		ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetworkInfo = cm.getActiveNetworkInfo();
		return activeNetworkInfo != null && activeNetworkInfo.isConnectedOrConnecting();
	}

	/**
	 * Never returns null: if the lookup fails, an empty PackageInfo with default field values is
	 * returned.
	 */
	public PackageInfo getPackageInfoSafe() {
        PackageInfo packageInfo = null;
        try {
            packageInfo = getPackageManager().getPackageInfo(getPackageName(), 0);

        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace(System.err);
        }
        if (packageInfo == null) {
            packageInfo = new PackageInfo();
        }
        return packageInfo;
    }

	/**
	 * Builds six paths under a BabyPlan folder on external storage and creates each one, for
	 * example <root>/BabyPlan/Cache/Common/. Only a failure to create the download directory is
	 * logged. When storage is not mounted, every path becomes "".
	 */
	public void refreshDirs() {
		if (FileUtils.isExternalStorageMounted()) {
			downloadDir = Environment.getExternalStorageDirectory()
					+ File.separator + "BabyPlan" + File.separator + "DownFile"
					+ File.separator;

			if (FileUtils.ensureDirectory(downloadDir) == FileStatus.ERROR) {
				Log.e("dev-MyApplication","---------error create folder failed");
			}
			msgDir = Environment.getExternalStorageDirectory()
					+ File.separator + "BabyPlan" + File.separator + ".MSG"
					+ File.separator;

			FileUtils.ensureDirectory(msgDir);
			imageCacheDir = Environment.getExternalStorageDirectory()
					+ File.separator + "BabyPlan" + File.separator
					+ "ImageCache" + File.separator;

			FileUtils.ensureDirectory(imageCacheDir);
			cacheRoot = Environment.getExternalStorageDirectory()
					+ File.separator + "BabyPlan" + File.separator + "Cache"
					+ File.separator;

			FileUtils.ensureDirectory(cacheRoot);
			commonCacheDir = Environment.getExternalStorageDirectory()
					+ File.separator + "BabyPlan" + File.separator + "Cache"
					+ File.separator + "Common" + File.separator;

			FileUtils.ensureDirectory(commonCacheDir);
			headCacheDir = Environment.getExternalStorageDirectory()
					+ File.separator + "BabyPlan" + File.separator + ".Head"
					+ File.separator;

			FileUtils.ensureDirectory(headCacheDir);
		} else {
			downloadDir = "";
			msgDir = "";
			cacheRoot = "";
			commonCacheDir = "";
			headCacheDir = "";
			imageCacheDir = "";
		}
	}
	
}
