/*
 * A lazily built singleton that carries the app's network calls. Construction loads the saved
 * access token, starts a request queue with a 100 MB disk cache on external storage, sets up the
 * shared image cache and image loader, and makes a file downloader. Most API methods go the same
 * way: check connectivity (failure code 2008 via the callback when offline), reload the token for
 * many calls, build a query URL from an ordered parameter map, then wrap it in a JSON or multipart
 * request with a response listener and queue it under a tag, or hand it to the downloader. Token,
 * expiry and context are static and shared, and release() drops the queue so the next getInstance
 * rebuilds everything.
 */
package com.dralatro.Q.api;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.widget.ImageView;

import com.android.volley.toolbox.NetworkImageView;
import com.android.volley.toolbox.NetworkRoundImageView;
import com.net.http.core.MultipartParams;
import com.net.http.core.Request;
import com.net.http.core.RequestQueue;
import com.net.http.core.cache.DiskBasedCache;
import com.net.http.core.request.JsonObjectRequest;
import com.net.http.core.request.MultipartRequest;
import com.net.http.core.toolbox.FileDownloader;
import com.net.http.core.toolbox.ImageListener;
import com.net.http.core.toolbox.ImageLoader;
import com.net.http.support.util.queue.RequestQueueFactory;
import com.dralatro.Q.babyplan.MyApplication;
import com.dralatro.Q.babyplan.R;
import com.dralatro.Q.babyplan.db.UserAccount;
import com.dralatro.Q.babyplan.db.UserProfile;
import com.dralatro.Q.babyplan.util.CommonUtils;
import com.dralatro.Q.babyplan.util.FileUtils;
import com.dralatro.Q.cache.CacheStorage;
import com.dralatro.Q.cache.ImageCacheManager;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Set;

import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.json.JSONObject;

/**
 * HTTP请求相关封装
 * 接口调用
 */

public class BabyApi extends ApiConstants{

    /**
     * Default request tag. addToQueue always sets it and addToQueueWithTag falls back to it for an
     * empty tag, so cancelPendingRequests and release cancel requests carrying this tag but not
     * those queued under other tags.
     */
    static String logTag = "lqn-BabyApi";
    /**
     * The one shared instance; null until the first getInstance or createInstance call, and null
     * again after release().
     */
    private static BabyApi instance = null;
    /**
     * Shares the request queue and ImageCacheManager's cache; displayImage, loadNetworkImage and
     * loadRoundImage all load through it.
     */
    private ImageLoader imageLoader;
    /**
     * Single queue for JSON, multipart and image requests and file downloads; set in initialize
     * and nulled by release.
     */
    private RequestQueue requestQueue;
    /**
     * Runs downloads on the same queue; its findTask result lets the download methods skip a path
     * and URL pair that already has a task.
     */
    private FileDownloader fileDownloader;
    /**
     * Static and written by initialize, so the context from the first construction serves every
     * instance; loadConfig passes it to UserAccount, so an instance must have been created before
     * that static helper runs.
     */
    static Context appContext;
    static UserProfile userInfo;
    static String appVersion;

    static String token;
    /**
     * 用于处理异步请求返回的信息到UI界面
     */
    @SuppressLint("HandlerLeak")
    static final Handler uiHandler = new LoginMessageHandler();
    /**
     * 用于处理异步请求返回的信息到service内部
     */
    private static Handler networkHandler;

    /**
     * 获得API的实例
     *
     * @param context
     * @return
     */
    public static BabyApi getInstance(Context context) {
        return createInstance(context, null, null);
    }
    /**
     * Private so that instances only come from createInstance.
     */
    private BabyApi(Context context) {
        initialize(context);
    }
    public static BabyApi createInstance(Context context, String handler, String mainActivity)
    {
        // Only the first call builds the instance, so only that call's context is kept and later
        // contexts are ignored; the handler and mainActivity arguments are not used.
        if (instance == null) {
            instance = new BabyApi(context);
        }
        return instance;
    }

    /**
     * 登录成功后在界面这里可以根据token来做后续的请求。
     *
     * @return
     */
    public static String getServerUrl()
    {
        // Returns the in-memory access token, which is the field setServerUrl writes and
        // loadConfig refills, not a URL.
        return accessToken;
    }

    /**
     * 获得错误返回的错误信息
     *
     * @param context
     * @param json
     * @return
     */
    private String getErrorMessage(Context context, JSONObject json)
    {
        // optString with an empty default turns a missing errmsg into an empty string, so the
        // Unknow_error fallback covers both an absent key and an empty message.
        String error = json.optString("errmsg", "");
        if ((error == null) || (error.equals("")) || (error.isEmpty())) {
            return context.getString(R.string.Unknow_error);
        }
        return error;
    }

    /**
     * 构造请求URL
     *
     * @param baseUrl
     * @param params
     * @return
     */

    public static String buildUrl(String baseUrl, LinkedHashMap params)
    {
        // Appends each entry as &key=value, with the value run through String.valueOf and UTF-8
        // URL encoding, in the map's insertion order. Example: base /p with {a=1, b="x y"} gives
        // /p?&a=1&b=x+y, which the final replace turns into /p?a=1&b=x+y; a base /p?x=2 simply
        // gains &a=1&b=x+y. A null value is sent as the text null.
        StringBuilder builder = new StringBuilder(baseUrl);
        if (builder.indexOf("?") < 0) {
            builder.append('?');
        }
        // The raw map is cast to String keys; each params object passed in is a LinkedHashMap, so
        // the query keeps the order its parameters were put in.
        for (String key : (Set<String>) params.keySet()) {
            builder.append('&');
            builder.append(key);
            builder.append('=');
            try {
                builder.append(URLEncoder.encode(String.valueOf(params.get(key)), "UTF-8"));
            } catch (UnsupportedEncodingException e) {
                // Every Java platform must support UTF-8, so this only turns the checked exception
                // into an unchecked one.
                throw new RuntimeException(e);
            }
        }
        return builder.toString().replace("?&", "?");
    }
    /**
     * 设置token过期时间
     *
     * @param time
     *
     */
    public static void setExpireTime(long time)
    {
        // Changes only the in-memory expiry; nothing here writes it back to UserAccount.
        accessExpire= time;
    }
    /**
     * 设置token
     *
     * @param momo
     *
     */
    public static void setServerUrl(String momo)
    {
        // Overwrites the in-memory token. loadConfig reloads only when
        // CommonUtils.isNullOrText(accessToken) holds, so otherwise the value set here is what
        // later requests use.
        accessToken= momo;
    }

    /**
     * 检查网络是否可用
     *
     * @param context
     * @param callback
     * @return
     */
    public static boolean checkNetwork(Context context, NetCallback callback) {
        // A null callback is allowed and the caller still gets false. Code 2008 with the
        // NoNetworkConnection string is the offline failure the API methods below report.
        boolean connected = isNetworkAvailable(context);
        if (!connected) {
            if (callback != null) {
                callback.onFailure(context.getString(R.string.NoNetworkConnection),
                        2008);
            }
            return false;
        }
        return true;
    }

    /**
     * 判断服务端返回请求是否正确。
     *
     * @param json
     * @return
     */
    private boolean isSuccess(JSONObject json)
    {
        // optString turns a boolean value into its text, so both true and "true" count as success;
        // a missing key yields an empty string and so false.
        return json.optString("success", "").equals("true");
    }

    /**
     * 构造请求时需要签名的请求(有uri)
     *
     * @param uri
     * @return
     */
    public static String buildSignedRequest(String uri)
    {
        loadConfig();
        // An empty uri or the literal text null in any case yields an empty string, not null;
        // buildHashedRequest returns null for the same input, so the image loaders receive
        // different values.
        if (TextUtils.isEmpty(uri) || uri.equalsIgnoreCase("null")) {
            return "";
        }
        return buildUrl(uploadUrl, new DownloadParams(uri));
    }

    /**
     * token为空时从配置中加载token及过期时间
     */
    public static void loadConfig()
    {
        // Reloads the token and expiry from UserAccount only when
        // CommonUtils.isNullOrText(accessToken) holds; otherwise the values from initialize or the
        // setters are kept.
        if (CommonUtils.isNullOrText(accessToken))
        {
            UserAccount userConfig = UserAccount.getInstance(appContext);
            accessToken = userConfig.getAccessToken();
            accessExpire = userConfig.getAccessExpire();
        }
    }
    /**
     * 检查网络是否可用
     *
     * @param context
     * @return
     */
    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager connManager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // getActiveNetworkInfo is null when there is no default network. All three checks must
        // pass, so a network that is available but not yet connected counts as offline.
        NetworkInfo networkInfo = connManager.getActiveNetworkInfo();
        return networkInfo != null && networkInfo.isAvailable()
                && networkInfo.isConnected();
    }

    /**
     * 判断token是否失效
     *
     * @param json
     * @return
     */
    static boolean isSuccess(BabyApi api, JSONObject json) { return api.isSuccess(json); }
    /**
     * Like the isSuccess bridge above, these package-level static helpers expose the private
     * checks to other classes in this package through a given instance.
     */
    static boolean isTokenExpired(BabyApi api, JSONObject json) { return api.isTokenExpired(json); }
    static String getErrorMessage(BabyApi api, Context context, JSONObject json) { return api.getErrorMessage(context, json); }

    private boolean isTokenExpired(JSONObject json)
    {
        // True only when errno equals 7009; a missing errno reads as 0 and is never treated as
        // expired.
        return json.optInt("errno", 0) == 7009;
    }

    /**
     * 构造请求时需要签名的请求（没有uri）
     *
     * @param uri
     * @return
     */
    public static String buildHashedRequest(String uri)
    {
        // Unlike buildSignedRequest, this neither reloads the token nor returns an empty string:
        // an empty or "null" uri yields null, and any other value goes to userUrl with
        // PublicDownloadParams.
        if (TextUtils.isEmpty(uri) || uri.equalsIgnoreCase("null")) {
            return null;
        }
        return buildUrl(userUrl, new PublicDownloadParams(uri));
    }

    /**
     * 初始化
     *
     * @param paramContext
     */
    private void initialize(Context paramContext)
    {
        // Writes the static appContext, so this context serves all static helpers until release
        // and the next construction.
        this.appContext = paramContext;
        // Seeds the token and expiry from saved account data; later loadConfig calls reload them
        // only under their own check.
        UserAccount localAppConfig = UserAccount.getInstance(paramContext);
        accessToken = localAppConfig.getAccessToken();
        accessExpire = localAppConfig.getAccessExpire();

        // The HTTP client registers plain sockets on port 80 and TLS sockets on 443, uses a
        // thread-safe connection manager so it can be shared across threads, and keeps cookies in
        // a store built from the context.
        ReaderBabyheadCookieStore localPersistentCookieStore = new ReaderBabyheadCookieStore(paramContext);
        BasicHttpParams params = new BasicHttpParams();
        SchemeRegistry schemeRegistry = new SchemeRegistry();
        schemeRegistry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
        schemeRegistry.register(new Scheme("https", SSLSocketFactory.getSocketFactory(), 443));
        ThreadSafeClientConnManager cm = new ThreadSafeClientConnManager(params, schemeRegistry);
        this.httpClient = new DefaultHttpClient(cm, params);
        this.httpClient.setCookieStore(localPersistentCookieStore);

        // The queue's disk cache lives under BabyPlan/Cache/ on external storage; the directory is
        // made first so the DiskBasedCache has somewhere to write, up to 100 MB.
        String volleyCacheDir = Environment.getExternalStorageDirectory()
                + File.separator + "BabyPlan" + File.separator + "Cache"
                + File.separator;

        FileUtils.ensureDirectory(volleyCacheDir); //新建一个SD缓存卡目录
        File cacheDir = new File(volleyCacheDir);
        this.requestQueue = RequestQueueFactory.newRequestQueue(paramContext, new DiskBasedCache(cacheDir,
                100 * 1024 * 1024));// 100MB

        // Started once here; release() cancels default-tagged requests, stops it and drops the
        // reference.
        this.requestQueue.start();  //启动请求队列

        // Configures the shared image cache before any image can be requested through the loader
        // below, because ImageCacheManager reads its directory, name, size and format only when it
        // first opens its disk cache.
        ImageCacheManager.getInstance().init(
                paramContext,
                CacheStorage.DISK, // 缓存方式 : 磁盘
                MyApplication.getCacheRoot(),
                "imgCache", // 图片文件夹
                200 * 1024 * 1024, // 此文件夹缓存空间最大值
                Bitmap.CompressFormat.PNG, // 图片格式
                100); // 保存质量 0 ~ 100

        // Lookups go through the adapter from getImageCache, so hits come from memory first and
        // then disk, and fetched bitmaps are stored in both.
        this.imageLoader = new ImageLoader(this.requestQueue, ImageCacheManager.getInstance().getImageCache());

        // Downloads run on the same queue as the API requests.
        this.fileDownloader = new FileDownloader(this.requestQueue, 3);
    }
    private DefaultHttpClient httpClient;

    /**
     * 记录请求Url(当前不输出)
     *
     * @param paramString
     */
    private void logRequestUrl(String paramString)
    {
    }
    /**
     * 记录错误信息
     *
     * @param errorMsg
     */
    final void logError(String errorMsg)
    {
        Log.e(logTag, errorMsg);
    }

    // Exceptions to no network connection
    static void sendNoNetworkMessage() {
        Message msg = new Message();
        msg.what = 2008;
        networkHandler.sendMessage(msg);
    }

    /**
     * 根据身份ID获取用户基本信息
     *
     * @param id
     * @param callback
     */
    public void fetchUserInfo(final int id, final NetCallback callback) {
        // Check the network first.
        if (!checkNetwork(appContext, callback))
            return;
        loadConfig();
        String requestUrl = buildUrl(uploadUrl,
                new UserInfoParams(this, id));

        logRequestUrl(requestUrl);

        // UserInfoListener, given this instance and the callback, handles the JSON reply.
        JsonObjectRequest request = new JsonObjectRequest(1, requestUrl, null,
                new UserInfoListener(this, callback));
        request.setRequestInfo("3", "loginWithToken");

        // Queued under the default tag, so cancelPendingRequests and release cancel it.
        addToQueue(request);
    }
    /**
     * 获取公告
     *
     * @param beginTime
     * @param period
     * @param position
     * @param key
     * @param imei
     * @param callback
     */
    public void getShowMessages(long beginTime, int period, int position, String key, String imei, NetCallback callback) {

        // Check the network first.
        if (!checkNetwork(appContext, callback))
            return;

        loadConfig();
        String requestUrl = buildUrl(uploadUrl,
                new ShowMessageParams(this, key, imei, beginTime, period, position));

        // 采用POST的方式 HTTP请求
        JsonObjectRequest request = new JsonObjectRequest(1, requestUrl, null,
                new GenericResponseListener(this, callback));
        request.setRequestInfo("3", "loginWithToken");

        // Tagged getShowMessage, so cancelPendingRequests leaves it alone;
        // cancelRequests("getShowMessage") cancels it.
        addToQueueWithTag(request, "getShowMessage");
    }

    /**
     * 用户举报
     */
    public void submitReport(long mWUserId, int mType, String mContent, String mUrl, int lastSeq, NetCallback callback)
    {
        if (!checkNetwork(appContext, callback))
            return;

        loadConfig();
        String requestUrl = buildUrl(uploadUrl,
                new ReportParams(this, mContent, mUrl, mWUserId, mType, lastSeq));

        JsonObjectRequest request = new JsonObjectRequest(1, requestUrl, null,
                new GenericResponseListener(this, callback));
        request.setRequestInfo("3", "loginWithToken");
        // Tagged getReport, so only cancelRequests("getReport") or stopping the queue cancels it.
        addToQueueWithTag(request, "getReport");
    }

    public void getNewShowCount(long beginTime, String key, String imei, NetCallback paramCallback) {
        // Check the network first.
        if (!checkNetwork(this.appContext, paramCallback))
            return;

        loadConfig();
        final long beginTime2 = beginTime;
        String requestUrl = buildUrl(uploadUrl,
                new NewShowCountParams(this, beginTime2, key, imei));

        logRequestUrl(requestUrl);

        final JsonObjectRequest request = new JsonObjectRequest(1, requestUrl,
                null, new GenericResponseListener(this, paramCallback));

        request.setRequestInfo("3", "loginWithToken");

        // Tagged getNewShowCount rather than with the default tag.
        addToQueueWithTag(request, "getNewShowCount");
    }
    public void displayImage(ImageView imageView, int defaultDrawable, int errorDrawable, String imageUrl, int width, int height,
                             ImageListener imageContainer)
    {
        // Uses the signed form, which reloads the token; an empty or "null" imageUrl becomes an
        // empty request URL.
        String requestUrl = buildSignedRequest(imageUrl);

        // With no listener given, ImageLoader supplies one bound to imageView and the requested
        // width and height.
        if (imageContainer == null)
            imageContainer = ImageLoader.getImageListener(imageView, width, height);
        imageLoader.get(requestUrl, imageContainer, defaultDrawable, errorDrawable);
    }

    /**
     * 添加到请求队列(默认tag = logTag)
     *
     * @param request
     */
    public void addToQueue(Request request) {

        // Overwrites any tag the caller already set on the request.
        request.setTag(logTag);

        // After release() the queue is null and the request is dropped without any callback.
        if (requestQueue != null) {
            requestQueue.add(request);
        }
    }

    /**
     * 添加到请求队列
     *
     * @param request
     * @param tag
     */
    public void addToQueueWithTag(final Request request,
                                  String tag) {

        // An empty or null tag falls back to logTag, making the request cancellable by
        // cancelPendingRequests.
        request.setTag(TextUtils.isEmpty(tag) ? logTag
                : tag);

        if (requestQueue != null) {
            requestQueue.add(request);
        }
    }

    /**
     * 异步加载网络图片
     *
     * @param imgView
     * @param url
     * @param defaultImage
     * @param errorImage
     */
    public void loadNetworkImage(NetworkImageView imgView, String url, int defaultImage,
                                 int errorImage) {

        // Uses the signed form, which reloads the token; loadRoundImage below uses the hashed form
        // with no reload.
        String requestUrl = buildSignedRequest(url);

        imgView.setDefaultImageResId(defaultImage);
        imgView.setErrorImageResId(errorImage);
        imgView.setImageUrl(requestUrl, imageLoader);
    }

    /**
     * 加载圆形图片
     *
     * @param imgView
     * @param url
     * @param defaultImage
     * @param errorImage
     */
    public void loadRoundImage(NetworkRoundImageView imgView, String url, int defaultImage, int errorImage) {
        // buildHashedRequest yields null for an empty or "null" url, and that null is passed to
        // the view as is.
        String requestUrl = buildHashedRequest(url);

        imgView.setErrorImageResId(errorImage);
        imgView.setDefaultImageResId(defaultImage);
        imgView.setImageUrl(requestUrl, imageLoader);
    }

    /**
     * 获取用户信息
     *
     */

    public void getUserProfile(final NetCallback callback)
    {
        // Check the network first.
        if (!checkNetwork(appContext, callback)) {
            return;
        }
        loadConfig();

        final String requestUrl = buildUrl(uploadUrl, new UserProfileParams(this));

        logRequestUrl(requestUrl);

        final JsonObjectRequest request = new JsonObjectRequest(1,
                requestUrl, null, new GenericResponseListener(this, callback));

        request.setRequestInfo("3", "loginWithToken");

        addToQueue(request);
    }

    /**
     * 根据给定标签取消请求
     *
     * @param requestsTag 标签
     */
    public void cancelRequests(Object requestsTag) {
        // Cancel any requests started with this tag
        if (this.requestQueue != null) {
            // Matches the tag given at queue time; uploadFile tags by file path, so passing that
            // path cancels the upload.
            this.requestQueue.cancelAll(requestsTag);
        }
    }

    public void getForgetPasswordCode(String account, final NetCallback callback) {
        // Check the network first.
        if (!checkNetwork(appContext, callback))
            return;

        // Sent to userUrl without reloading the token first.
        String requestUrl = buildUrl(userUrl, new ForgetPasswordParams(this, account));
        JsonObjectRequest request = new JsonObjectRequest(1,
                requestUrl, null, new ResponseListener(this, callback));
        request.setRequestInfo("1", "getforgetPswCheckNum");
        addToQueue(request);
    }
    /**
     * Get the validation code.
     *
     * @param phone    phone number
     * @param account
     * @param callback
     */
    public void getCheckCode(String phone, String account, final NetCallback callback) {
        // Check the network first.
        if (!checkNetwork(appContext, callback))
            return;

        // Build the request URL
        String requestUrl = buildUrl(userUrl, new RegisterCheckParams(this, phone, account));

        JsonObjectRequest request = new JsonObjectRequest(1,
                requestUrl, null, new ResponseListener(this, callback));
        request.setRequestInfo("1", "getCheckNum");
        addToQueue(request);
    }
    /**
     * 根据手机号或者账号登录
     *
     * @param key      手机号或者账号
     * @param password
     * @param flag
     * @param callback
     */
    public void getUserInfoByAccount(String key, String password,
                                     final Boolean flag, final NetCallback callback) {
        // Check the network first.
        if (!checkNetwork(appContext, callback))
            return;

        // Build the request URL
        String requestUrl = buildUrl(userUrl, new UserInfoParams(this, key, password,
                flag));
        // Answered by the same UserInfoListener as fetchUserInfo, but tagged getUserInfo instead
        // of the default tag.
        JsonObjectRequest request = new JsonObjectRequest(1,
                requestUrl, null, new UserInfoListener(this, callback));
        request.setRequestInfo("3", "getUserInfo");
        addToQueueWithTag(request, "getUserInfo");
    }

    /**
     * 登录
     *
     * @param username
     * @param password
     * @param pushKey
     * @param callback
     */

    public void login(String username, String password, String pushKey, final NetCallback callback)
    {
        if (!checkNetwork(appContext, callback))
            return;
        final String pwd = password;
        final String user = username;
        String requestUrl = buildUrl(userUrl, new LoginParams(this, user, pwd, pushKey));

        logRequestUrl(requestUrl);

        // The reply goes to LoginListener, which loginPersonal also uses.
        JsonObjectRequest request = new JsonObjectRequest(1,
                requestUrl, null, new LoginListener(this, callback));

        request.setRequestInfo("3", "loginWithToken");
        addToQueue(request);
    }
    public void registerAccount(String account, String password, String userName,
                                String phone, final NetCallback callback)
    {
        if (!checkNetwork(appContext, callback))
            return;
        final String acc = account;
        final String psw = password;
        final String nme = userName;
        final String pho = phone;
        String requestUrl = buildUrl(userUrl, new PhoneRegisterParams(this, acc, psw, nme, pho));

        logRequestUrl(requestUrl);

        JsonObjectRequest request = new JsonObjectRequest(1,
                requestUrl, null, new PlainResponseListener(this, callback));

        request.setRequestInfo("1", "registerAccount");
        addToQueue(request);
    }

    /**
     * 获取用户设置
     *
     * @param uid
     * @param callback
     */
    public void getSettings(int uid, final NetCallback callback)
    {
        // Check the network first.
        if (!checkNetwork(appContext, callback))
            return;
        loadConfig();
        String requestUrl = buildUrl(uploadUrl, new SettingsParams(this, uid));
        logRequestUrl(requestUrl);
        // Queued under the default tag.
        JsonObjectRequest request = new JsonObjectRequest(1, requestUrl,
                null, new GenericResponseListener(this, callback));
        request.setRequestInfo("3", "loginWithToken");
        addToQueue(request);
    }
    /***
     * 获取当前用户
     *
     * @param callback
     */
    public void getCurrentUser(final NetCallback callback)
    {
        if (!checkNetwork(appContext, callback))
            return;

        loadConfig();

        String requestUrl = buildUrl(uploadUrl, new AttentionParams(this));
        logRequestUrl(requestUrl);
        JsonObjectRequest request = new JsonObjectRequest(1,
                requestUrl, null, new RegardUserListener(this, callback));
        request.setRequestInfo("3", "loginWithToken");

        addToQueue(request);
    }

    /**
     * 上传头像
     *
     * @param filepath 头像文件本地路径
     * @param callback
     */
    public void uploadAvatar(String filepath, final NetCallback callback) {
        // Check the network first.
        if (!checkNetwork(appContext, callback))
            return;

        loadConfig();

        String requestUrl = buildUrl(userUrl, new AvatarUploadParams(this));
        MultipartParams params = new MultipartParams();
        File file = null;
        // Only an exception while creating the file part leads to failure code 1 ("file no
        // found"); the callback is called directly here, so it must not be null.
        try {
            file = new File(filepath);
            params.put("avatar", file);
        } catch (Exception e) {
            callback.onFailure("file no found", 1);
            return;
        }

        // File.length() returns 0 for a path that does not exist, so such a file gets past the
        // block above and is sent with size 0.
        long fileSize = file.length();

        // The multipart request carries the file size with the params; UploadFileListener gets the
        // outcome, and the upLoadAvatar tag makes it cancellable.
        MultipartRequest request = new MultipartRequest(requestUrl, params, fileSize,
                new UploadFileListener(this, callback));

        request.setRequestInfo("3", "upLoadAvatar");
        addToQueueWithTag(request, "upLoadAvatar");
    }

    /**
     * 个人登录
     *
     * @param account
     * @param password
     * @param callback
     */
    public void loginPersonal(String account, String password,
                              final NetCallback callback) {
        // Check the network first.
        if (!checkNetwork(appContext, callback))
            return;

        final String pass = password;
        final String usr = account;
        String requestUrl = buildUrl(userUrl, new PhoneLoginParams(this, usr, pass));
        logRequestUrl(requestUrl);
        JsonObjectRequest request = new JsonObjectRequest(1,
                requestUrl, null, new LoginListener(this, callback));
        request.setRequestInfo("2", "loginPersonal");

        // Tagged loginPersonal; its request info uses "2" where login uses "3", with the same
        // LoginListener.
        addToQueueWithTag(request, "loginPersonal");
    }

    /**
     * 修改用户信息
     */

    public void modifyUserInfo(String key, String value, final String id, String sharedData, final NetCallback callback)
    {
        if (!checkNetwork(appContext, callback))
            return;
        loadConfig();
        final String val = value;
        final String name = key;
        final String tid = id;
        final String strData = sharedData;

        String requestUrl = buildUrl(userUrl, new ModifyUserInfoParams(this, name, val, tid, strData));
        // Unlike the other JSON calls, this one is built with method code 0 instead of 1.
        JsonObjectRequest request = new JsonObjectRequest(0, requestUrl, null,
                    new GenericResponseListener(this, callback));

        request.setRequestInfo("3", "modifyUserInfo");
        addToQueue(request);
    }

    /**
     * 取消请求队列
     */
    public void cancelPendingRequests() {
        // Cancels only requests tagged with logTag; those added with their own tag stay queued.
        if (requestQueue != null) {
            requestQueue.cancelAll(logTag);
        }
    }

    /**
     * 获取用户记录
     *
     * @param uid
     * @param callback
     */
    public void getUserRecord(int uid, final NetCallback callback)
    {
        if (!checkNetwork(appContext, callback))
            return;
        loadConfig();

        String requestUrl = buildUrl(uploadUrl, new ActionInfoParams(this, uid));
        logRequestUrl(requestUrl);
        JsonObjectRequest request = new JsonObjectRequest(1, requestUrl,
                null, new ActionResponseListener(this, callback));
        request.setRequestInfo("3", "loginWithToken");
        addToQueue(request);
    }

    /**
     * 查询解答
     *
     * @param question
     * @param answer
     * @param callback
     */
    public void queryRecords(String question, String answer,
                             final NetCallback callback)
    {
        // Check the network first.
        if (!checkNetwork(appContext, callback))
            return;

        // Goes to uploadUrl without a token reload; ServerApkInfoCallback handles the reply.
        String requestUrl = buildUrl(uploadUrl,
                new QueryRecordsParams(this, question, answer));
        logRequestUrl(requestUrl);
        JsonObjectRequest request = new JsonObjectRequest(1, requestUrl,
                null, new ServerApkInfoCallback(this, callback));
        request.setRequestInfo("3", "loginWithToken");
        addToQueue(request);
    }

    /**
     * 重置密码
     *
     * @param key
     * @param value
     * @param type
     * @param checkNumber
     * @param callback
     */
    public void resetPassword(String key, String value, String type,
                              String checkNumber, final NetCallback callback) {
        // Check the network first.
        if (!checkNetwork(appContext, callback))
            return;

        String requestUrl = buildUrl(userUrl, new ResetPasswordParams(this, key, value,
                type, checkNumber));
        logRequestUrl(requestUrl);
        JsonObjectRequest request = new JsonObjectRequest(1, requestUrl,
                null, new GenericResponseListener(this, callback));
        request.setRequestInfo("3", "loginWithToken");
        addToQueue(request);
    }
    /**
     * 释放资源
     *
     */
    public void release() {
        // Cancels default-tagged requests, stops the queue and clears the singleton, so the next
        // getInstance builds a fresh instance with a new queue and loader, while this object's
        // addToQueue drops requests from then on. The image cache is not released here.
        if (instance != null) {
            if (requestQueue != null) {
                requestQueue.cancelAll(logTag);
                requestQueue.stop();
                requestQueue = null;
            }

            instance = null;

            if (fileDownloader != null) {
                fileDownloader.clearAll();
                fileDownloader = null;
            }
        }
    }

    /**
     * 获取首页信息
     *
     * @param uid
     * @param callback
     */
    public void getHomeInfo(int uid, final NetCallback callback)
    {
        // Check the network first.
        if (!checkNetwork(appContext, callback))
            return;
        loadConfig();

        String requestUrl = buildUrl(uploadUrl, new AwardListParams(this, uid));
        logRequestUrl(requestUrl);
        JsonObjectRequest request = new JsonObjectRequest(1, requestUrl,
                null, new RankListListener(this, callback));
        request.setRequestInfo("3", "loginWithToken");

        addToQueue(request);
    }
    /**
     * 添加早教记录
     *
     * @param question
     * @param answer
     * @param callback
     */
    public void addRecord(String question, String answer, final NetCallback callback) {

        if (!checkNetwork(appContext, callback))
            return;

        String requestUrl = buildUrl(uploadUrl,
                new VariablesParams(this, question, answer));
        JsonObjectRequest request = new JsonObjectRequest(1, requestUrl,
                null, new GenericResponseListener(this, callback));
        request.setRequestInfo("3", "loginWithToken");

        addToQueue(request);
    }

    /**
     * 下载头像
     *
     * @param avatarUrl
     * @param avatarPath
     * @param callback
     */
    public void downloadAvatar(String avatarUrl, String avatarPath, final NetCallback callback) {
        // An empty avatarUrl, as CommonUtils.isNullOrText judges it, fails with code 0 before the
        // network is checked; callback must be non-null for this branch.
        if (CommonUtils.isNullOrText(avatarUrl)) {
            callback.onFailure("头像下载路径出错", 0);
        } else if (checkNetwork(appContext, callback)) {
            String url = buildHashedRequest(avatarUrl);
            // A download is added only when findTask returns null for this path and URL, so a
            // repeat call while a matching task exists queues nothing and its callback is never
            // registered.
            if(fileDownloader.findTask(avatarPath,url) == null)
            {
                fileDownloader.add(avatarPath,url, new SuccessOnlyListener(this, callback));
            }

        }
    }

    /**
     * 上传文件
     *
     * @param filePath
     * @param type
     * @param callback
     */
    public void uploadFile(String filePath, String type, final NetCallback callback)
    {
        // Check the network first.
        if (!checkNetwork(appContext, callback))
            return;

        // Posted to chatFileUrl with the file part named by type.
        String requestUrl = buildUrl(chatFileUrl, new UploadParams(this, type));
        MultipartParams params = new MultipartParams();
        File file = null;
        try
        {
            file = new File(filePath);
            params.put(type, file);
        }
        catch (Exception e) {
            callback.onFailure("file no found", 1);
            return;
        }
        // As in uploadAvatar, a missing file yields length 0 rather than an exception.
        long fileSize = file.length();

        // Logs the final URL and path at info level on every upload.
        Log.i(logTag, "-----uri = " + requestUrl  + "----filePath = "+filePath+ "---file = " + file );

        MultipartRequest request = new MultipartRequest(requestUrl, params, fileSize, new FileUploadListener(this, callback));
        // Request info and tag are both the file path, so cancelRequests(filePath) cancels this
        // upload, and two uploads of the same path share that tag.
        request.setRequestInfo(filePath, filePath);
        addToQueueWithTag(request, filePath);
    }

    public void downloadFile(String url, String targetPath, final NetCallback callback)
    {
        if (checkNetwork(appContext, callback))
        {
            // The URL is uploadBaseUrl plus url as given, with no signing, unlike downloadAvatar.
            String httpUrl = uploadBaseUrl + url;
            // Skips the add when a task for this path and URL already exists, so the second
            // callback is not registered.
            if (this.fileDownloader.findTask(targetPath, httpUrl) == null) {
                Log.v(logTag, "----------start down file = " + url);
                this.fileDownloader.add(targetPath, httpUrl, new VoidTaskListener(this, callback));
            }
        }
    }

    /**
     * 下载资源文件
     *
     * @param path
     * @param targetPath
     * @param callback
     */
    public void downloadResource(String path, String targetPath ,final NetCallback callback)
    {
        if (checkNetwork(appContext, callback))
        {
            // chatFileBaseUrl plus path; VoidUploadListener gets the outcome, and duplicates are
            // skipped as in downloadFile.
            String httpUrl = chatFileBaseUrl + path;
            if (fileDownloader.findTask(targetPath, httpUrl) == null)
            {
                fileDownloader.add(targetPath, httpUrl, new VoidUploadListener(this, callback));
            }
        }
    }

}
