/*
 * Shows one picture and its caption from Intent extras, loads the thumbnail and the full image
 * through BabyApi, and offers saving and sharing through dialogs. onCreate reads the extras, sizes
 * both image views from the thumbnail dimensions, sets a month-day title, resets picLoaded to
 * false and starts loadImages. The menu button or menu key opens OptionDialog. That dialog,
 * ConfirmDialog and SaveBitmapThread all receive the same handler, so their results come back as
 * PicDetailHandler messages. picLoaded gates saving and sharing, and inBackground, set when
 * sharing starts, makes onClick and onKeyUp ignore input.
 */
package com.dralatro.Q.babyplan.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;
import com.dralatro.Q.babyplan.MyApplication;
import com.dralatro.Q.babyplan.R;
import com.dralatro.Q.babyplan.widget.MyButton;
import com.dralatro.Q.babyplan.widget.SlidReturnLayout;
import com.dralatro.Q.babyplan.dialogs.ConfirmDialog;
import com.dralatro.Q.babyplan.dialogs.Navigator;
import com.dralatro.Q.babyplan.dialogs.OptionDialog;
import com.dralatro.Q.babyplan.dialogs.SaveBitmapThread;
import com.dralatro.Q.babyplan.util.CommonUtils;
import com.dralatro.Q.babyplan.util.ToastUtils;
import com.dralatro.Q.api.BabyApi;
import com.dralatro.Q.platformshare.PlatformConstants;

public class PicDetail extends BaseActivity implements View.OnClickListener {
  private MyApplication app;
  private MyButton returnBtn;
  private TextView titleText;
  private MyButton menuBtn;
  private TextView contentText;
  private RelativeLayout picContainerLayout;
  RelativeLayout thumbLayout;
  RelativeLayout progressLayout;
  private NetworkImageView thumbImage;
  ImageView picImage;
  private String actionName;
  int listId;
  private int position;
  String picUrl;
  private String thumbUrl;
  private String contentTxt;
  int resourceId;
  long time;
  boolean picLoaded;
  private String sharePath = "";
  boolean saving = false;
  private int activityId;
  private int joinNumber;
  private int thumbWidth;
  private int thumbHeight;
  private int imageWidth;
  private int imageHeight;
  @SuppressLint("HandlerLeak")
  private Handler handler = new PicDetailHandler(this);

  /**
   * 加载并显示图片.
   * */
  private void loadImages() {
    // The thumbnail and the full picture load separately with the same placeholder and error
    // drawables; only the full picture reports to PicDetailImageListener.
    BabyApi.getInstance(this).loadNetworkImage(thumbImage, thumbUrl, R.drawable.pic_default_b, R.drawable.pic_error_b);
    BabyApi.getInstance(this).displayImage(picImage, 0, 0, picUrl, R.drawable.pic_default_b, R.drawable.pic_error_b, new PicDetailImageListener(this));
  }

  /**
   * 保存图片到下载目录.
   * */
  final void savePic() {
    // Without a loaded picture a toast is shown and no thread starts.
    if (!picLoaded)
      ToastUtils.showToast(this, this.getString(R.string.save_pic_fail_down_fail), 1);
    else {
      (new SaveBitmapThread(this, handler, com.a.a.b.d.g.b(BabyApi.buildSignedRequest(picUrl), 0, 0), MyApplication.getDownloadDir(), CommonUtils.getImageFileName(picUrl), true, 0)).start();
    }
  }

  /**
   * 准备分享图片.
   * */
  private void prepareShareFile() {
    // Skipped when the picture is not loaded or saving is set; sharePath then keeps its earlier
    // value.
    if (picLoaded && !saving) {
      // The path is the cache directory string followed by CommonUtils.toImageName(picUrl), the
      // same directory and name the thread below is given.
      sharePath = new StringBuilder(String.valueOf(MyApplication.getCommonCacheDir())).append(CommonUtils.toImageName(picUrl)).toString();
      (new SaveBitmapThread(this, handler, com.a.a.b.d.g.b(BabyApi.buildSignedRequest(picUrl), 0, 0), MyApplication.getCommonCacheDir(), CommonUtils.toImageName(picUrl), false, 1032)).start();
    }
  }

  /**
   * 分享图片.
   * */
  final void sharePic() {
    if (!picLoaded)
      ToastUtils.showToast(this, this.getString(R.string.share_pic_fail_down_fail), 1);
    else
      doShare();
  }

  /**
   * 分享图片.
   * */
  private void doShare() {
    // inBackground is set before the share screen opens, so clicks and key-ups are ignored until
    // it is cleared.
    inBackground = true;
    prepareShareFile();
    // Passes share type 2, the prepared path, an activity link built from activityId, and a text
    // built from actionName and joinNumber.
    Navigator.openPlatformShare(this, 2, sharePath, PlatformConstants.getActivityUrl(activityId), PlatformConstants.getJoinShareText(actionName, joinNumber), "星星兔萌宝秀活动现场");
  }

  /**
   * 显示警告框.
   * */
  final void showWarnDialog() {
    // The dialog gets the handler, code 21 and the list position, so its answer comes back as a
    // handler message.
    ConfirmDialog dialog = new ConfirmDialog(this, R.layout.dialog_warn, R.style.mdialog, handler, 21, position);
    dialog.show();
  }

  /**
   * 显示菜单对话框.
   * */
  private void showMenuDialog() {
    // The dialog gets code 2, the list position and the current picLoaded value along with the
    // handler.
    OptionDialog dialog = new OptionDialog(this, R.layout.dialog_message_muti, R.style.mdialog, handler, 2, position, picLoaded);
    dialog.show();
  }

  /**
   * 返回前一界面.
   * */
  final void exitScene() {
    finish();
    overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
  }

  @Override
  public void onBackPressed() {
    exitScene();
  }

  @Override
  public void onClick(View v) {
    // All taps are ignored while inBackground is set by sharing.
    if (inBackground)
      return;
    switch (v.getId()) {
      case R.id.returnBtn:
        exitScene();
        break;
      case R.id.menuBtn:
        showMenuDialog();
        break;
    }
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    Log.w("wxy-PicDetail", "--------------------------onCreate");
    app = (MyApplication)this.getApplication();
    initialized = true;
    this.setContentView(R.layout.pic_message_detail);
    returnBtn = (MyButton)this.findViewById(R.id.returnBtn);
    returnBtn.setOnClickListener(this);
    returnBtn.setStateBackground(R.drawable.back0, R.drawable.back1);
    titleText = (TextView)this.findViewById(R.id.title_text);
    menuBtn = (MyButton)this.findViewById(R.id.menuBtn);
    menuBtn.setOnClickListener(this);
    menuBtn.setStateBackground(R.drawable.menu0, R.drawable.menu1);
    contentText = (TextView)this.findViewById(R.id.txt);
    picContainerLayout = (RelativeLayout)this.findViewById(R.id.relativelayout_id);
    thumbLayout = (RelativeLayout)this.findViewById(R.id.thumb_layout);
    progressLayout = (RelativeLayout)this.findViewById(R.id.spec_progressbar_layout);
    thumbImage = (NetworkImageView)this.findViewById(R.id.thumb);
    picImage = (ImageView)this.findViewById(R.id.pic);
    // A tap on the picture area goes to PicDetailShareClickListener, and a slide-back gesture goes
    // to PicDetailBackListener.
    picContainerLayout.setOnClickListener(new PicDetailShareClickListener(this));
    SlidReturnLayout slidReturnLayout = (SlidReturnLayout)this.findViewById(R.id.slidreturn_layout);
    slidReturnLayout.setSlidReturn(new PicDetailBackListener(this));
    Intent intent = this.getIntent();
    actionName = intent.getStringExtra("actionName");
    // Missing int extras default to -1, time defaults to 0, and the thumbnail sizes default to 0.
    listId = intent.getIntExtra("listId", -1);
    position = intent.getIntExtra("position", -1);
    resourceId = intent.getIntExtra("rId", -1);
    joinNumber = intent.getIntExtra("joinNumber", -1);
    activityId = intent.getIntExtra("aId", -1);
    time = intent.getLongExtra("time", 0);
    thumbWidth = intent.getIntExtra("thumbWidth", 0);
    thumbHeight = intent.getIntExtra("thumbHeight", 0);
    // The scaled size is applied only when both thumbnail dimensions are positive; otherwise both
    // views keep their layout sizes. One LayoutParams object is shared, so the picture and the
    // thumbnail get the same size.
    if (thumbWidth > 0 && thumbHeight > 0) {
      int[] size = MyApplication.computeScaledSize(thumbWidth, thumbHeight, 1.0f);
      imageWidth = size[0];
      imageHeight = size[1];
      RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(imageWidth, imageHeight);
      picImage.setLayoutParams(params);
      thumbImage.setLayoutParams(params);
    }
    picUrl = intent.getStringExtra("picUrl");
    thumbUrl = intent.getStringExtra("thumbUrl");
    contentTxt = intent.getStringExtra("txt");
    String suggest = intent.getStringExtra("suggest");
    int recommendType = intent.getIntExtra("type", 0);
    String subject = intent.getStringExtra("interestSub");
    String honor = intent.getStringExtra("testHonor");
    contentText.setText(contentTxt);
    // The suggestion is shown only when present. Type 1 replaces SUBJECT with interestSub, type 2
    // replaces HONOR with testHonor, and any other type shows the text unchanged.
    if (!CommonUtils.isNullOrText(suggest)) {
      if (recommendType == 1)
        suggest = suggest.replace("SUBJECT", subject);
      else if (recommendType == 2)
        suggest = suggest.replace("HONOR", honor);
      TextView suggestText = (TextView)this.findViewById(R.id.suggest);
      suggestText.setText(suggest);
      suggestText.setVisibility(View.VISIBLE);
    }
    // Elements 1 and 2 of the split parts become the title: element 1, then 月, then element 2,
    // then 日.
    int[] timeArray = CommonUtils.splitDateParts(time);
    String timeStr = new StringBuilder(String.valueOf(timeArray[1])).append("月").append(timeArray[2]).append("日").toString();
    titleText.setText(timeStr);
    // picLoaded is reset before loading, so save and share are refused until it is set true again.
    picLoaded = false;
    loadImages();
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    Log.w("wxy-PicDetail", "-----------------------onDestroy");
  }

  /**
   * 处理用户按下的物理按键.
   * */
  @Override
  public boolean onKeyUp(int keyCode, KeyEvent event) {
    // While inBackground is set, every key-up is consumed with no action.
    if (inBackground)
      return true;
    boolean result = true;
    switch(keyCode) {
      // The menu key opens the same dialog as the menu button and is consumed; other keys go to
      // the default handling.
      case KeyEvent.KEYCODE_MENU:
        showMenuDialog();
        break;
      default:
        result = super.onKeyUp(keyCode, event);
    }
    return result;
  }

  @Override
  protected void onResume() {
    super.onResume();
    Log.w("wxy-PicDetail", "-----------------------onResume");
  }
}
