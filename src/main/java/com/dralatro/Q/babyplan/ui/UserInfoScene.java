/*
 * Shows a user profile screen in one of two modes, chosen by the "userInfo" intent extra. In the
 * signed-in user's own mode the avatar and nickname can be edited and a QR card is shown. In the
 * other mode another user's profile is parsed from JSON and a friend or follow button may appear.
 * onCreate picks the mode, binds the views and restores the photo paths, and clicks go through
 * onClick to helpers that start runnables, dialogs or BabyApi calls, each given this activity. A
 * new avatar goes from the gallery or camera to the crop screen to onActivityResult, which writes
 * a cached file at avatarPath for saveAvatar to upload, while modifyState and bigTdcState gate
 * Back and taps during the panel and QR animations.
 */
package com.dralatro.Q.babyplan.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.dralatro.Q.babyplan.MyApplication;
import com.dralatro.Q.babyplan.R;
import com.dralatro.Q.babyplan.widget.MyButton;
import com.dralatro.Q.babyplan.widget.SlidReturnLayout;
import com.dralatro.Q.babyplan.widget.SmoothImageView;
import com.dralatro.Q.babyplan.dialogs.ConfirmDialog2;
import com.dralatro.Q.babyplan.dialogs.Navigator;
import com.dralatro.Q.babyplan.dialogs.OptionDialog;
import com.dralatro.Q.babyplan.dialogs.TdcStyle;
import com.dralatro.Q.babyplan.dialogs.WarnDialog;
import com.dralatro.Q.babyplan.util.BitmapUtils;
import com.dralatro.Q.babyplan.util.CommonUtils;
import com.dralatro.Q.babyplan.util.FileUtils;
import com.dralatro.Q.babyplan.util.ToastUtils;
import com.dralatro.Q.babyplan.db.UserAccount;
import com.dralatro.Q.api.ApiConstants;
import com.dralatro.Q.api.BabyApi;

import java.io.File;

import org.json.JSONArray;
import org.json.JSONObject;

public class UserInfoScene extends BaseActivity implements View.OnClickListener {
    static final String TAG = "lqn-" + UserInfoScene.class.getSimpleName();

    MyApplication app;

    private MyButton returnBtn;// 返回按钮
    private MyButton menuBtn;
    private TextView titleText;
    private RelativeLayout modifyLayout;
    MyButton modifyReturnBtn, modifyMenuBtn;
    private MyButton modifyNickBtn;
    TextView nickText;
    EditText nickEdit;
    private Button deleteEditBtn;
    MyButton actionSceneBtn;

    private ImageView thumb, roundThumb;
    private LinearLayout tdcLayout;
    private RelativeLayout tdcBgLayout;
    private ImageView tdcBgImage, tdcImage;

    RelativeLayout bigTdcLayout;
    private SmoothImageView bigTdc;

    String photoPath;// 拍照或者图库取得原始图像路径
    private String cropOutPath;// 裁剪后生成的图像路径
    private String cropPath;// 裁剪保留的图像路径
    String avatarPath;// 最终上传的图像路径
    String avatarUrl;// 上传后返回的url地址

    /**
     * ownAccount and ownUid are read from UserAccount at the end of onCreate. ownUsername is only
     * set when viewing another user and is the viewed account plus the server suffix.
     */
    String ownAccount;
    String ownUid;
    String ownUsername;

    /**
     * Read from the "mode" extra with default 0, which shows neither the add nor the follow
     * button.
     */
    private int mode = 0;// 2:添加好友 1:关注
    /**
     * Set from the "userInfo" extra; it decides which controls are bound, whether confirmExit
     * warns and which exit animation runs.
     */
    boolean isSelf = true;// 是否为本人
    String nickname;
    /**
     * Starts empty so the account text and the QR content still have a value when the JSON "info"
     * array is empty.
     */
    private String account = "";

    /**
     * Incremented before each use, so the first card drawn in onCreate uses index 1 whenever
     * TdcStyle.colors has more than one entry.
     */
    private int bgIndex = 0;
    Boolean isFromCamera = false;// 是否来自拍照
    Boolean avatarChanged = false;// 头像是否已修改
    boolean warnShown = false;// 警告对话框是否启动

    JSONObject userInfoJson;
    private Bitmap avatarBitmap;
    private Bitmap roundAvatarBitmap;
    /**
     * True when the profile had no avatar URL; it decides whether roundThumb or thumb receives a
     * newly cropped bitmap.
     */
    private boolean isRoundAvatar = false;

    ConfirmDialog2 warnDialog;
    WarnDialog progressDialog;
    int modifyState;// 0:初始状态，1：被点中，2：完成状态，点击无效
    int bigTdcState;// 0:初始状态，1：被点中，2：完成状态，点击无效

    // 头像来源选择对话框的回调
    @SuppressLint("HandlerLeak")
    final Handler handler24 = new UserInfoHandler(this);

    /**
     * 将字符串生成二维码显示到视图上，同时生成白底的大二维码
     * 
     * @param str 需要转换的字符串
     * @param widthPixels 二维码宽度
     * @param heightPixels 二维码高度
     * @param qrImage 显示二维码视图
     * @param color 二维码颜色
     */
    private void encodeQrToViews(String str, int widthPixels, int heightPixels, ImageView qrImage, int color) {
        // Draws the same matrix twice. qrImage gets the modules in color over transparent pixels,
        // so the card background shows through. bigTdc gets them over opaque white for the
        // enlarged view. An encoding failure is only printed and leaves both views as they were.
        try {
            // A null or empty string clears only the small view and returns; bigTdc keeps whatever
            // it showed before.
            if (str == null || str.isEmpty()) {
                qrImage.setImageBitmap(null);
                return;
            }
            MultiFormatWriter writer = new MultiFormatWriter();
            // ZXing scales the code to fill the request, so at density 2.0 a 150-unit card asks
            // for 300 by 300 pixels and the matrix is that size unless the code needs more.
            BitMatrix matrix = writer.encode(str, BarcodeFormat.QR_CODE, widthPixels, heightPixels);
            int matWidth = matrix.getWidth();
            int matHeight = matrix.getHeight();
            // Both arrays are row-major, index y * matWidth + x; on a 300-wide matrix the module
            // at x 5, y 2 lands at index 605.
            int[] pixels = new int[matWidth * matHeight];
            int[] back = new int[matWidth * matHeight];

            // 按照二维码的算法，逐个生成二维码的图片，两个for循环是图片横列扫描的结果
            for (int y = 0; y < matHeight; y++) {
                for (int x = 0; x < matWidth; x++) {
                    if (matrix.get(x, y)) {
                        pixels[y * matWidth + x] = color;
                        back[y * matWidth + x] = color;
                    } else {
                        // In ARGB, 0 is fully transparent and 0xFFFFFFFF is opaque white, which
                        // gives the two backgrounds.
                        pixels[y * matWidth + x] = 0;
                        back[y * matWidth + x] = 0xFFFFFFFF;
                    }
                }
            }
            // 生成二维码图片的格式，使用ARGB_8888
            Bitmap qrBitmap = Bitmap.createBitmap(matWidth, matHeight, Bitmap.Config.ARGB_8888);
            // A stride of matWidth matches the row-major layout used to fill the arrays.
            qrBitmap.setPixels(pixels, 0, matWidth, 0, 0, matWidth, matHeight);
            qrImage.setImageBitmap(qrBitmap);

            Bitmap backBitmap = Bitmap.createBitmap(matWidth, matHeight, Bitmap.Config.ARGB_8888);
            backBitmap.setPixels(back, 0, matWidth, 0, 0, matWidth, matHeight);
            bigTdc.setImageBitmap(backBitmap);
        } catch (WriterException e) {
            e.printStackTrace();
        }

    }

    /**
     * 在后台线程加载用户信息
     */
    private void loadUserInfo() {
        // Each call starts a fresh thread whose runnable is built on this activity, so the work
        // runs off the UI thread.
        new Thread(new AvatarRefreshRunnable(this)).start();
    }

    /**
     * 添加好友到自己的好友列表
     */
    private void addFriend() {
        // Compares the signed-in key with the viewed username after stripping the part from the
        // slash on; a match means the user is looking at their own account, so only a toast is
        // shown.
        if (ownAccount.equals(CommonUtils.stripAfterSlash(ownUsername))) {
            ToastUtils.showToast(this, "提示：不能添加自己为好友", 1);
        } else {
            new Thread(new AddFriendRunnable(this)).start();
        }
    }

    /**
     * 关注好友到自己的好友列表
     */
    private void regardFriend() {
        // Has no self check and starts a new thread on every tap.
        new Thread(new RegardRunnable(this)).start();
    }

    /**
     * 修改用户头像
     */
    final void saveAvatar() {
        // The network is checked first, so no progress dialog appears when offline.
        if (!app.isNetworkAvailable()) {
            ToastUtils.showToast(this, getString(R.string.network_not_connected), 1);
        } else if (avatarChanged) {
            // The progress dialog cannot be cancelled, so the user cannot dismiss it while the
            // upload runs; closing is handled by the dismiss listener.
            progressDialog = new WarnDialog(this, R.layout.dialog_remind, R.style.mdialog, R.string.modify_avatar_ing, -2);
            progressDialog.setOnDismissListener(new UserInfoDismissListener(this));
            progressDialog.setCancelable(false);
            progressDialog.show();
            if (avatarChanged) {
                // Uploads the file written in onActivityResult; the callback receives this
                // activity.
                BabyApi.getInstance(this).uploadAvatar(avatarPath, new AvatarUploadCallback2(this));
            } else {
                avatarUrl = "";
                uploadAvatarUrl();
            }
        } else {
            // Reached when no cropped avatar was saved successfully.
            ToastUtils.showToast(this, getString(R.string.info_no_change), 1);
        }
    }

    /**
     * 修改用户昵称
     */
    final void saveNickname() {
        // The keyboard is hidden before the modal progress dialog covers the edit field.
        Navigator.hideSoftInput(this);// 试着隐藏软键盘
        progressDialog = new WarnDialog(this, R.layout.dialog_remind, R.style.mdialog, R.string.modify_nick_ing, -2);
        progressDialog.setOnDismissListener(new UserInfoDialogDismissListener(this));
        progressDialog.setCancelable(false);
        progressDialog.show();
        // Only the first argument carries a value, the edited nickname as typed; the other three
        // fields are passed as null.
        BabyApi.getInstance(this).modifyUserInfo(nickEdit.getText().toString(), null, null, null, new NickModifyCallback(this));
    }

    /**
     * 将上传后的头像地址提交到用户信息
     */
    final void uploadAvatarUrl() {
        // Sends the avatarUrl field as the third argument with the rest null, so the field must
        // already hold the uploaded address when this runs.
        BabyApi.getInstance(this).modifyUserInfo(null, null, avatarUrl, null, new UserInfoModifyCallback(this));
    }

    /**
     * 展开修改昵称面板
     */
    private void showModifyPanel() {
        // The panel slides up; it is made visible before the animation starts so the moving view
        // is drawn.
        final Animation animation = AnimationUtils.loadAnimation(this, R.anim.push_up_in);
        modifyLayout.setAnimation(animation);
        modifyLayout.setVisibility(View.VISIBLE);
        animation.start();
        animation.setAnimationListener(new NickEditAnimationListener(this));
    }

    /**
     * 收缩修改昵称面板
     */
    final void hideModifyPanel() {
        // State 2 makes onBackPressed ignore Back and onClick ignore the nickname button while the
        // panel collapses.
        modifyState = 2;
        Navigator.hideSoftInput(this);// 试着隐藏软键盘
        final Animation animation = AnimationUtils.loadAnimation(this, R.anim.push_down_out);
        modifyLayout.setAnimation(animation);
        // INVISIBLE rather than GONE keeps the layout's space, so the surrounding views do not
        // shift.
        modifyLayout.setVisibility(View.INVISIBLE);
        animation.start();
        animation.setAnimationListener(new NickEditCollapseListener(this));
    }

    /**
     * 切换定制TDC品背景
     */
    private void nextBackground() {
        // Advances and wraps the index: with four colors, successive calls show 1, 2, 3, 0, 1 and
        // so on.
        bgIndex++;
        if (bgIndex >= TdcStyle.colors.length) {
            bgIndex = 0;
        }
        // Keeps the index non-negative before the three TdcStyle arrays are read with it.
        if (bgIndex < 0) {
            bgIndex = 0;
        }
        // The background drawable is looked up by the name "tdc_bg" plus the index, so every color
        // index needs a matching drawable.
        String bgIndex2 = "tdc_bg" + bgIndex;
        float density = getResources().getDisplayMetrics().density;

        tdcBgLayout.setBackgroundResource(MyApplication.getDrawableId(this, bgIndex2));
        // The QR content is a fixed download address with the profile's account appended; an empty
        // account still produces a code.
        String url = "http://mall.example:12680/q5/toAndroid.php?mode=AutoDownloadAPK&package=com.dralatro.Q.babyplan&account="
                + account;
        // The card side is 150 density units in pixels; at density 3.0 that gives 450.
        float imgSize = 150.0F * density;
        // offset is 0.088 of the side, half of the margin outside the 82.4 percent middle; for 450
        // pixels it is 19.8.
        float offset = (imgSize - 0.824F * imgSize) / 2.0F;// 0.824中间边长的百分比
        // Any exception here is swallowed silently, leaving the previous code and position on
        // screen.
        try {
            encodeQrToViews(url, (int) imgSize, (int) imgSize, tdcImage, TdcStyle.colors[bgIndex]);
            // The TdcStyle offset is divided by 1.5, scaled by density, and shifted back by
            // offset; with a width of 60 at density 3.0, x is 120 - 19.8 = 100.2 pixels.
            tdcImage.setX(TdcStyle.widths[bgIndex] / 1.5F * density - offset);
            tdcImage.setY(TdcStyle.heights[bgIndex] / 1.5F * density - offset);
        } catch (Exception e) {
        }
    }

    /**
     * Enlarges the QR code from where it sits. The window coordinates and size of tdcImage are
     * passed to bigTdc so the enter animation starts over the small code. bigTdcState 2 makes Back
     * do nothing, and the disabled layout ignores taps; neither is restored in this method.
     */
    private void showBigTdc() {
        bigTdcState = 2;
        int[] location = new int[2];
        tdcImage.getLocationInWindow(location);
        int x = location[0];
        int y = location[1];
        int width = tdcImage.getWidth();
        int height = tdcImage.getHeight();

        Log.i(TAG, "----x = " + x + "----y = " + y);

        WindowManager wm = this.getWindowManager();
        Point size = new Point();
        wm.getDefaultDisplay().getSize(size);

        bigTdc.setBgAlphaMax(200);
        bigTdc.setOriginalRect(width, height, x, y);
        bigTdc.startEnterAnimation();
        bigTdcLayout.setVisibility(View.VISIBLE);
        bigTdcLayout.setEnabled(false);
    }

    /**
     * Runs the exit animation back toward the small code, blocking Back and taps in the same way
     * as showBigTdc.
     */
    private void hideBigTdc() {
        bigTdcState = 2;
        bigTdcLayout.setEnabled(false);
        bigTdc.startExitAnimation();
    }

    /**
     * Asks before leaving only on the user's own profile with an unsaved avatar. The dialog is
     * built once and reused on later Back presses, and warnShown records that it was shown.
     */
    private void confirmExit() {
        Navigator.hideSoftInput(this);// 试着隐藏软键盘
        if (isSelf && avatarChanged) {
            if (warnDialog == null) {
                warnDialog = new ConfirmDialog2(this, R.layout.dialog_warn, R.style.mdialog, getString(R.string.hasmodify_save_avatar), getString(R.string.dialog_tips_title),
                        1, new UserInfoActionListener(this));
                warnDialog.setButtonLabels(getString(R.string.hasmodify_save), getString(R.string.hasmodify_cancel));
            }
            warnDialog.setCancelable(true);
            warnDialog.show();
            warnShown = true;
        } else {
            exitScene();
        }
    }

    /**
     * overridePendingTransition must follow finish to apply to this exit. The own profile uses the
     * scaling entry animation; other profiles slide.
     */
    final void exitScene() {
        finish();
        if (isSelf) {
            overridePendingTransition(R.anim.push_leftscale_in, R.anim.push_right_out);
        } else {
            overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled gallery, camera or crop screen leaves the avatar state untouched.
        if (resultCode != RESULT_OK) {// 未返回数据，则直接退出
            Log.i(TAG, "----resultCode = " + resultCode);
            return;
        }

        switch (requestCode) {
            case 0:// 从图库中选取
                if (data != null) {
                    try {
                        // The picked URI is resolved to a file path, and the crop writes to a new
                        // timestamped name based on it. Request code 3 brings the crop result back
                        // here with a 1:1 aspect.
                        photoPath = FileUtils.getPathFromUri(this, data.getData());
                        cropOutPath = CommonUtils.buildTimestampJpgName(photoPath);
                        Navigator.startCropImage(this, 3, photoPath, 1, 1, cropOutPath);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;
            case 1:// 拍照
                Log.w(TAG, "----TAKE_PHOTO--data = " + data);
                // A camera result is handled only when data is null. photoPath must already hold
                // the capture path, restored from saved state if the activity was recreated
                // meanwhile.
                if (data == null) {
                    try {
                        cropOutPath = CommonUtils.buildTimestampJpgName(photoPath);
                        Navigator.startCropImage(this, 3, photoPath, 1, 1, cropOutPath);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;
            case 3:// 裁剪图像后得到
                if (data != null) {
                    try {
                        Uri resultUri = data.getData();
                        // A non-empty action means the crop wrote to cropOutPath; otherwise a
                        // returned URI is resolved; with neither, cropOutPath is used as well.
                        if (!CommonUtils.isNullOrText(data.getAction())) {
                            cropPath = cropOutPath;
                        } else if (resultUri != null) {// url
                            cropPath = FileUtils.getPathFromUri(this, resultUri);
                        } else {
                            cropPath = cropOutPath;
                        }

                        // The previous pair of bitmaps is recycled before decoding, so repeated
                        // crops keep at most one pair in memory.
                        if (avatarBitmap != null && !avatarBitmap.isRecycled()) {
                            avatarBitmap.recycle();
                            avatarBitmap = null;
                        }

                        if (roundAvatarBitmap != null && !roundAvatarBitmap.isRecycled()) {
                            roundAvatarBitmap.recycle();
                            roundAvatarBitmap = null;
                        }

                        // The crop is decoded with sampling toward 100 by 100 and rounded with a
                        // corner radius of 90, which both views then show.
                        avatarBitmap = BitmapUtils.decodeSampledBitmap(cropPath, 100, 100);
                        roundAvatarBitmap = MyApplication.toRoundedCorners(avatarBitmap, 90.0F);

                        // Whichever thumbnail view is currently visible receives the rounded
                        // bitmap.
                        if (isRoundAvatar) {
                            roundThumb.setImageBitmap(roundAvatarBitmap);
                        } else {
                            thumb.setImageBitmap(roundAvatarBitmap);
                        }

                        // The file to upload goes into the head cache directory under a name built
                        // from the signed-in username; onDestroy deletes it.
                        avatarPath = CommonUtils.buildTempImageName(MyApplication.getHeadCacheDir(), UserAccount.getInstance(this).getUsername());
                        int isSuc = BitmapUtils.saveBitmapToFile(this, avatarBitmap, avatarPath, true, true);
                        // Any result other than 1020 is logged, and the avatar is then not
                        // marked as changed.
                        if (isSuc != 1020) {
                            Log.e(TAG, "save avatar 1020 is suc , result =" + isSuc);
                        }
                        // 删除产生的临时缓冲文件
                        if (isFromCamera) {
                            // Only a camera photo is removed; a gallery pick's photoPath is the
                            // chosen image itself and is left in place.
                            FileUtils.deleteFile(this, photoPath, true);
                        }
                        FileUtils.deleteFile(this, cropPath, true);
                        // The save button is enabled only when the file write succeeded, so
                        // saveAvatar never uploads a missing file from this path.
                        avatarChanged = isSuc == 1020;
                        actionSceneBtn.setEnabled(avatarChanged);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // Back first closes the nickname panel, then the big QR code, and exits only when both are
        // idle; in state 2 of either, Back is ignored.
        if (modifyState == 1) {
            hideModifyPanel();
        } else if (bigTdcState == 1) {
            hideBigTdc();
        } else if (modifyState == 0 && bigTdcState == 0) {
            confirmExit();
        }
    }

    @Override
    public void onClick(View v) {
        // Every click first passes isClickAllowed; when it returns false the tap is dropped.
        if(isClickAllowed()){
            int viewId = v.getId();
            switch (viewId) {
                case R.id.actionSceneBtn:// 保存头像
                    saveAvatar();
                    break;
                case R.id.thumb:
                case R.id.round_thumb:
                    // The avatar source choice is reported through handler24.
                    OptionDialog takeDialog = new OptionDialog(this, R.layout.dialog_message_muti, R.style.mdialog, handler24, 16, 0, false);
                    takeDialog.show();
                    break;
                case R.id.delete_edit:// 删除昵称
                    nickEdit.setText("");
                    break;
                case R.id.tdc_bg_layout:
                    nextBackground();
                    break;
                case R.id.tdc_image:// 放大二维码
                    showBigTdc();
                    break;
                case R.id.big_tdc_layout:// 收回大二维码
                    hideBigTdc();
                    break;
                case R.id.modify_nick:// 昵称编辑
                    // Opens only from the idle state; state 2 blocks repeated taps during the
                    // animation.
                    if (modifyState == 0) {
                        modifyState = 2;
                        showModifyPanel();
                    }
                    break;
                case R.id.add:// 添加好友
                    addFriend();
                    break;
                case R.id.regard:// 关注
                    regardFriend();
                    break;
                case R.id.returnBtn:// 退出
                    confirmExit();
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.w(TAG, "--------------------------onCreate");

        app = (MyApplication) getApplication();
        app.getService();

        String nickname2 = "", avatar = "";
        String userInfo = getIntent().getStringExtra("userInfo");

        // Read before parsing so the add or follow button can be chosen later in this method.
        mode = getIntent().getIntExtra("mode", 0);

        // Defaults to 1, so the baby sign stays hidden on the own profile and when "info" is
        // empty.
        int type = 1;
        // 获取用户信息
        if (!userInfo.equals("user")) {
            isSelf = false;
            try {
                userInfoJson = new JSONObject(userInfo);
                loadUserInfo();
                JSONArray infoObj = userInfoJson.optJSONArray("info");
                // An empty array keeps the defaults: empty account, nickname and avatar.
                if (infoObj.length() > 0) {
                    JSONObject info = infoObj.optJSONObject(0);
                    account = info.optString("username");
                    // Combines the viewed account with the server suffix for the self check in
                    // addFriend.
                    ownUsername = account + CommonUtils.getServerAtName(this);
                    nickname2 = info.optString("realname");
                    avatar = info.optString("avatar");
                    type = info.optInt("type");
                }
            } catch (Exception e) {
                e.printStackTrace();
                // Invalid JSON closes the screen before any layout is set.
                this.finish();
                return;
            }
        } else {
            isSelf = true;
            UserAccount uAccount = UserAccount.getInstance(this);
            avatar = uAccount.getAvatarUrl();
            account = uAccount.getUsername();
            nickname2 = uAccount.getNickName();
            // The nickname field is only filled for the own profile.
            nickname = nickname2;
        }

        setContentView(R.layout.friend_info);

        // 返回键
        returnBtn = (MyButton) findViewById(R.id.returnBtn);
        returnBtn.setOnClickListener(this);
        returnBtn.setStateBackground(R.drawable.back0, R.drawable.back1);
        titleText = (TextView) findViewById(R.id.title_text);
        // 菜单键
        menuBtn = (MyButton) findViewById(R.id.menuBtn);
        menuBtn.setVisibility(View.INVISIBLE);

        modifyLayout = (RelativeLayout) findViewById(R.id.modify_layout);
        // The panel has its own returnBtn and menuBtn, found inside modifyLayout so the top bar
        // buttons with the same ids are not picked up.
        modifyReturnBtn = (MyButton) modifyLayout.findViewById(R.id.returnBtn);
        modifyMenuBtn = (MyButton) modifyLayout.findViewById(R.id.menuBtn);

        ImageView babySign = (ImageView) findViewById(R.id.baby_sign);
        if (type == 0) {
            babySign.setVisibility(View.VISIBLE);
        }
        TextView mTitleText = (TextView) modifyLayout.findViewById(R.id.title_text);
        mTitleText.setText("昵称");

        // Both panel buttons start disabled, so they do nothing before the panel is shown.
        modifyReturnBtn.setEnabled(false);
        modifyMenuBtn.setEnabled(false);

        modifyReturnBtn.setStateBackground(R.drawable.cancel0, R.drawable.cancel1);
        modifyMenuBtn.setBackgroundResource(R.drawable.save_sel);
        modifyReturnBtn.setOnClickListener(new SaveClickListener(this));

        modifyMenuBtn.setOnClickListener(new EditClickListener(this));

        deleteEditBtn = (Button) findViewById(R.id.delete_edit);
        deleteEditBtn.setOnClickListener(this);

        nickEdit = (EditText) findViewById(R.id.nick_edit);
        TextView accountText = (TextView) findViewById(R.id.account);
        accountText.setText(account);
        modifyNickBtn = (MyButton) findViewById(R.id.modify_nick);
        modifyNickBtn.setOnClickListener(this);
        nickText = (TextView) findViewById(R.id.nick);
        nickEdit = (EditText) findViewById(R.id.nick_edit);

        nickText.setText(nickname2);
        nickEdit.setText(nickname2);
        // Places the cursor after the existing nickname.
        nickEdit.setSelection(nickEdit.getText().toString().length());

        thumb = (ImageView) findViewById(R.id.thumb);
        roundThumb = (ImageView) findViewById(R.id.round_thumb);

        // 本人的详细信息，要有自己头像、昵称标签
        if (isSelf) {
            modifyNickBtn.setVisibility(View.VISIBLE);
            titleText.setText(R.string.personal_info);
            // Avatar taps are wired only on the own profile; other users' thumbnails cannot be
            // changed.
            findViewById(R.id.thumb).setOnClickListener(this);
            findViewById(R.id.round_thumb).setOnClickListener(this);
            actionSceneBtn = (MyButton) findViewById(R.id.actionSceneBtn);
            actionSceneBtn.setBackgroundResource(R.drawable.save_sel);
            actionSceneBtn.setVisibility(View.VISIBLE);
            // Stays disabled until a cropped avatar is saved in onActivityResult.
            actionSceneBtn.setEnabled(false);
            actionSceneBtn.setOnClickListener(this);

            tdcLayout = (LinearLayout) findViewById(R.id.tdc_layout);
            tdcBgLayout = (RelativeLayout) findViewById(R.id.tdc_bg_layout);
            tdcBgImage = (ImageView) findViewById(R.id.tdc_bg_image);
            tdcImage = (ImageView) findViewById(R.id.tdc_image);

            bigTdcLayout = (RelativeLayout) findViewById(R.id.big_tdc_layout);
            bigTdc = (SmoothImageView) findViewById(R.id.big_tdc);
            bigTdc.setOnTransformListener(new ModeChangeListener(this));

            tdcLayout.setVisibility(View.VISIBLE);
            // Draws the first QR card during onCreate, which also advances bgIndex.
            nextBackground();
            tdcBgLayout.setOnClickListener(this);
            tdcImage.setOnClickListener(this);
            bigTdcLayout.setOnClickListener(this);

            // With no avatar, the round placeholder is shown, and later crops go to roundThumb.
            if (CommonUtils.isNullOrText(avatar)) {
                isRoundAvatar = true;
                thumb.setVisibility(View.INVISIBLE);
                roundThumb.setVisibility(View.VISIBLE);
                roundThumb.setImageResource(R.drawable.head_default);
            } else {
                isRoundAvatar = false;
                thumb.setVisibility(View.VISIBLE);
                roundThumb.setVisibility(View.INVISIBLE);

                // The stored avatar is a relative path and is prefixed with the user base URL.
                avatar = ApiConstants.userBaseUrl + avatar;
                ImageLoader.getInstance().displayImage(avatar, thumb, app.headOptions);
            }
        } else {
            // 别人的详细信息，不需要自己头像
            if (mode == 2) {// 显示添加好友
                MyButton addBtn = (MyButton) findViewById(R.id.add);
                addBtn.setVisibility(View.VISIBLE);
                addBtn.setOnClickListener(this);
                addBtn.setStateBackground(R.drawable.login0, R.drawable.login1);
                titleText.setText(R.string.friend_info);
            } else if (mode == 1) {// 显示关注
                MyButton regardBtn = (MyButton) findViewById(R.id.regard);
                regardBtn.setVisibility(View.VISIBLE);
                regardBtn.setOnClickListener(this);
                regardBtn.setStateBackground(R.drawable.login0, R.drawable.login1);
                titleText.setText(R.string.baby_info);
            }

            // Other users' avatars always load into thumb, even when avatar is empty and only the
            // base URL remains.
            avatar = ApiConstants.userBaseUrl + avatar;
            ImageLoader.getInstance().displayImage(avatar, thumb, app.headOptions);
        }

        nickEdit.addTextChangedListener(new NickTextWatcher(this));

        SlidReturnLayout slidlayout = (SlidReturnLayout) findViewById(R.id.slidreturn_layout);
        slidlayout.setSlidReturn(new UserInfoTriggerListener(this));

        // Read after the views are set up; addFriend runs only from clicks, so the value is
        // present by then.
        ownAccount = UserAccount.getInstance(this).getScopedKey();
        ownUid = UserAccount.getInstance(this).getScopedKeyAlt();

        // After recreation, the picker and crop paths come back so a pending camera or crop result
        // can still find its files. Missing strings fall back to "", except avatarUrl, which
        // becomes null.
        if (savedInstanceState != null) {
            photoPath = savedInstanceState.getString("photoPath", "");
            cropOutPath = savedInstanceState.getString("cropOutPath", "");
            cropPath = savedInstanceState.getString("cropPath", "");
            avatarPath = savedInstanceState.getString("avatarPath", "");
            avatarUrl = savedInstanceState.getString("avatarUrl");
            isFromCamera = savedInstanceState.getBoolean("isFromCamera", false);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        Log.w(TAG, "-----------------------onDestroy");

        // The cached upload file is deleted whether or not it was ever saved.
        if (!CommonUtils.isNullOrText(avatarPath)) {
            File file = new File(avatarPath);
            if (file.exists()) {
                file.delete();
            }
        }

        // Open dialogs are dismissed so they are not left attached to the destroyed window.
        if (warnDialog != null) {
            warnDialog.dismiss();
            warnDialog = null;
        }

        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }

        // Bitmaps still held are recycled; the isRecycled checks avoid recycling twice after
        // onActivityResult.
        if (avatarBitmap != null && !avatarBitmap.isRecycled()) {
            avatarBitmap.recycle();
            avatarBitmap = null;
        }

        if (roundAvatarBitmap != null && !roundAvatarBitmap.isRecycled()) {
            roundAvatarBitmap.recycle();
            roundAvatarBitmap = null;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        Log.w(TAG, "------------------onPause");
    }

    @Override
    protected void onResume() {
        super.onResume();
        Log.w(TAG, "-----------------------onResume");
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Only non-empty strings are stored, matching the "" fallbacks in onCreate.
        if (!CommonUtils.isNullOrText(photoPath)) {
            outState.putString("photoPath", photoPath);
        }
        if (!CommonUtils.isNullOrText(cropOutPath)) {
            outState.putString("cropOutPath", cropOutPath);
        }
        if (!CommonUtils.isNullOrText(cropPath)) {
            outState.putString("cropPath", cropPath);
        }
        if (!CommonUtils.isNullOrText(avatarPath)) {
            outState.putString("avatarPath", avatarPath);
        }
        if (!CommonUtils.isNullOrText(avatarUrl)) {
            outState.putString("avatarUrl", avatarUrl);
        }
        outState.putBoolean("isFromCamera", isFromCamera);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A touch that no child view consumed hides the keyboard on ACTION_DOWN, and every event
        // reaching the activity is reported as handled.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                Navigator.hideSoftInput(this);// 试着隐藏软键盘
                break;
        }
        return true;
    }
}
