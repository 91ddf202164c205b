/*
 * Shows the award details of one activity. The screen has a summary built from intent extras by
 * placeholder substitution, the award time, way and name, an award picture and a rank list.
 * onCreate looks in a per-user database for a picture path already stored for actionId. With none,
 * it asks BabyApi for the user record and keeps the load layout showing. With one, it shows the
 * content, loads the picture and the local rank list, and asks for home info only if that list is
 * empty. showActionInfo stores the picture path so a later visit can take the cached path. Save
 * and share are refused until picDownloaded is true, and this class itself only ever sets it to
 * false.
 */
package com.dralatro.Q.babyplan.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dralatro.Q.api.BabyApi;
import com.dralatro.Q.babyplan.MyApplication;
import com.dralatro.Q.babyplan.R;
import com.dralatro.Q.babyplan.db.DatabaseHelper;
import com.dralatro.Q.babyplan.db.ItemInfo;
import com.dralatro.Q.babyplan.db.RankItem;
import com.dralatro.Q.babyplan.db.RankManager;
import com.dralatro.Q.babyplan.db.UserAccount;
import com.dralatro.Q.babyplan.dialogs.ConfirmDialog;
import com.dralatro.Q.babyplan.dialogs.Navigator;
import com.dralatro.Q.babyplan.dialogs.OptionDialog;
import com.dralatro.Q.babyplan.dialogs.SaveBitmapThread;
import com.dralatro.Q.babyplan.util.CommonUtils;
import com.dralatro.Q.babyplan.util.ToastUtils;
import com.dralatro.Q.babyplan.widget.AlwaysMarqueeTextView;
import com.dralatro.Q.babyplan.widget.MyButton;
import com.dralatro.Q.babyplan.widget.SlidReturnLayout;
import com.dralatro.Q.platformshare.PlatformConstants;

import org.json.JSONObject;

/**
 * 活动奖励页面
 */
public class ActionAwardScene extends BaseActivity implements View.OnClickListener {

    private final static String TAG = "lqn-ActionAwardScene";

    /**
     * Flag handed to OptionDialog together with handler2; the warn dialog is given 21 instead, so
     * the two dialogs report under different flags.
     */
    private final static int FLAG_MENU_DIALOG = 12;

    private LayoutInflater inflater;
    private MyApplication app;

    // UI
    private MyButton returnButton;
    private TextView titleText;
    private MyButton menuButton;
    private RelativeLayout loadLayout;
    private RelativeLayout contentLayout;
    RelativeLayout thumbLayout;
    private RelativeLayout specProgressLayout;
    ImageView picView;
    RelativeLayout rankListLayout;
    private LinearLayout rankList;

    // data
    int listId;
    int actionId;// 活动ID
    int awardId;
    long awardTime;
    /**
     * Filled either from the local award table in onCreate or from action_info.award_pic in
     * showActionInfo; used both as the image URL and as the source of the saved and shared file
     * names.
     */
    String awardPic;// 奖品图片下载路径
    String regardName;
    private String nickName;
    private int rank;// 排名
    RankManager rankData;
    /**
     * This class only ever clears it; a tap on load_layout retries only while it is true.
     */
    boolean loadFailed = false;
    private String actionName = "";
    /**
     * Stays empty until prepareShareImage runs with a downloaded picture and no save in progress.
     */
    private String shareImagePath = "";
    /**
     * While true, prepareShareImage starts no thread; nothing in this class sets it.
     */
    boolean saving = false;
    private int thumbWidth, thumbHeight;// 缩略图尺寸
    private int picWidth, picHeight;// 图片显示尺寸
    /**
     * Reset in onCreate; savePic, share and prepareShareImage read it, and showMenuDialog passes
     * it to the menu.
     */
    boolean picDownloaded;// 缩略图是否下载成功，用于分享和保存时检测是否下载成功

    // handler
    @SuppressLint("HandlerLeak")
    Handler handler2 = new ActionAwardSceneHandler(this);

    /**
     * 创建单个排名列表项
     * */
    private View createRankItem(RankItem rankItem) {
        // A null item yields no view, and showRankList skips null views.
        if (rankItem == null) {
            return null;
        }
        View item = inflater.inflate(R.layout.rank_list_item, rankList, false);
        ImageView rankPic = (ImageView) item.findViewById(R.id.rank_pic);
        int id1 = rankItem.getRank();
        // The drawable is looked up by a name built from the rank, e.g. rank 3 gives "rank3".
        String pixOfRank = "rank" + id1;
        rankPic.setImageDrawable(MyApplication.loadDrawableByName(this, pixOfRank));
        String name1 = rankItem.getRealname();
        // Real name followed by the username in parentheses, e.g. "Name(user)".
        String fullname = name1 + "(" + rankItem.getUsername() + ")";
        AlwaysMarqueeTextView name = (AlwaysMarqueeTextView) item.findViewById(R.id.rank_name);
        name.setText(fullname);
        long count = rankItem.getPraize();
        AlwaysMarqueeTextView praiseCount = (AlwaysMarqueeTextView) item.findViewById(R.id.praise_count);
        praiseCount.setText(count + "");
        return item;
    }

    private void loadRankList() {
        // The response goes to ActionAwardCallback2, which is handed this activity.
        BabyApi.getInstance(this).getUserRecord(actionId, new ActionAwardCallback2(this));
    }

    /**
     * 显示活动奖励信息并保存奖品图片地址
     * */
    final void showActionInfo(Object result) {
        // The home-info request is sent before the result is parsed; its answer arrives later
        // through AwardResponseCallback.
        loadAwardList();
        // Expects a JSONObject holding an action_info object; optJSONObject returns null when that
        // key is absent.
        JSONObject data = (JSONObject) result;
        JSONObject action = data.optJSONObject("action_info");
        action.optString("action_name");
        long startTime = action.optLong("award_start_time");
        long endTime = action.optLong("award_end_time");
        String way = action.optString("award_way");
        awardPic = action.optString("award_pic");
        String text = action.optString("award_text");
        TextView time = (TextView) findViewById(R.id.get_award_time);
        // Overwrites the time, way and name text that onCreate built from intent extras with the
        // server's values.
        time.setText(getString(R.string.award_time) + CommonUtils.formatChineseDate(startTime) + getString(R.string.DATE_TO) + CommonUtils.formatChineseDate(endTime));
        TextView awardWay = (TextView) findViewById(R.id.get_award_way);
        awardWay.setText(getString(R.string.award_way) + way);
        TextView awardNameText = (TextView) findViewById(R.id.award_name);
        awardNameText.setText(getString(R.string.action_award) + text);

        // Swaps the loading layout for the scrolling content once data is shown.
        loadLayout.setVisibility(View.GONE);
        findViewById(R.id.scroll_id).setVisibility(View.VISIBLE);

        // Same file, version and name key (username + regardName) as in onCreate, so the record
        // inserted here is the one getAward finds on the next visit.
        DatabaseHelper dataHelper = DatabaseHelper
                .getInstance(this, "babyPlan.db3", null, 3, UserAccount.getInstance(this).getUsername() + regardName);
        ItemInfo aw = new ItemInfo();
        aw.setId(actionId);
        // The picture URL goes in the name field; onCreate treats a stored name as a cached award
        // and skips the network path.
        aw.setName(awardPic);
        dataHelper.insertAward(aw);
        loadAwardPic();
    }

    /**
     * 下载奖品列表
     * */
    private void loadAwardList() {
        BabyApi.getInstance(this).getHomeInfo(actionId, new AwardResponseCallback(this));
    }

    /**
     * 显示排名列表
     * */
    final void showRankList() {
        if (rankData.isLoaded()) {// 排名加载成功
            // Items are appended without clearing rankList, so each call adds rows after any
            // already shown.
            for (int i = 0; i < rankData.getRankList().size(); i++) {
                View item = createRankItem((RankItem) rankData.getRankList().get(i));
                if (item != null) {
                    rankList.addView(item);
                }
            }
            rankListLayout.setVisibility(View.VISIBLE);
        } else {
            rankListLayout.setVisibility(View.GONE);
        }
    }

    /**
     * 加载奖品图片
     * */
    private void loadAwardPic() {
        // Width and height are passed as 0; the default drawable shows while loading and the error
        // drawable on failure; the result goes to ActionAwardImageListener.
        BabyApi.getInstance(this).displayImage(picView, 0, 0, awardPic, R.drawable.pic_default_b, R.drawable.pic_error_b,
                new ActionAwardImageListener(this));
    }

    /**
     * 保存奖品图片
     * */
    final void savePic() {
        if (!picDownloaded) {
            ToastUtils.showToast(this, getString(R.string.save_pic_fail_down_fail), 1);
            return;
        }
        // The signed URL is written to the download directory under the name
        // CommonUtils.getImageFileName derives from awardPic.
        String url = BabyApi.buildSignedRequest(awardPic);
        new SaveBitmapThread(this, handler2, com.a.a.b.d.g.b(url, 0, 0), MyApplication.getDownloadDir(),
                CommonUtils.getImageFileName(awardPic), true, 0).start();
    }

    /**
     * 下载并生成分享用的图片
     * */
    private void prepareShareImage() {
        if (picDownloaded == false) {
            return;
        }
        if (saving == false) {
            String bitmapName = CommonUtils.toImageName(awardPic);
            // The path is built from the same cache directory and toImageName result that are
            // given to the thread, so it names the file the thread is asked to write.
            shareImagePath = MyApplication.getCommonCacheDir() + bitmapName;
            String url = BabyApi.buildSignedRequest(awardPic);
            new SaveBitmapThread(this, handler2, com.a.a.b.d.g.b(url, 0, 0), MyApplication.getCommonCacheDir(),
                    CommonUtils.toImageName(awardPic), false, 1032).start();
        }
    }

    /**
     * 分享奖品图片
     * */
    final void share() {
        if (!picDownloaded) {
            ToastUtils.showToast(this, getString(R.string.share_pic_fail_down_fail), 1);
            return;
        }
        shareToPlatform();
    }

    /**
     * 分享到第三方平台
     * */
    private void shareToPlatform() {
        // Set before leaving for the share screen; inBackground belongs to BaseActivity.
        inBackground = true;
        // This only starts the save thread, and openPlatformShare is called straight after it with
        // the path as it stands.
        prepareShareImage();
        // actionName and rank come from the intent extras read in onCreate.
        String content = PlatformConstants.getRankShareText(actionName, rank);
        Navigator.openPlatformShare(this, 2, shareImagePath, PlatformConstants.getActivityUrl(actionId), content,
                "示例萌宝秀活动现场");
    }

    /**
     * 显示警告对话框
     * */
    final void showWarnDialog() {
        // The dialog is given flag 21 and awardId along with handler2.
        new ConfirmDialog(this, R.layout.dialog_warn, R.style.mdialog, handler2, 21, awardId).show();
    }

    /**
     * 显示菜单对话框
     * */
    private void showMenuDialog() {
        // picDownloaded is passed by value at the moment the dialog opens.
        new OptionDialog(this, R.layout.dialog_message_muti, R.style.mdialog, handler2, FLAG_MENU_DIALOG, awardId, picDownloaded).show();
    }

    /**
     * 关闭页面并返回
     * */
    final void goBack() {
        finish();
        // Called after finish so the right-slide animation replaces the default exit.
        overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
    }

    @Override
    public void onBackPressed() {
        goBack();
    }

    @Override
    public void onClick(View v) {
        // isClickAllowed comes from BaseActivity; while it is false every click here is ignored.
        if (!isClickAllowed()) {
            return;
        }
        switch (v.getId()) {

            case R.id.returnBtn:
                goBack();
                break;

            case R.id.menuBtn:
                showMenuDialog();
                break;

            case R.id.load_layout:
                // The retry shows both progress bars, hides the error picture and then requests
                // the user record again.
                if (loadFailed) {
                    {
                        loadFailed = false;
                        findViewById(R.id.load_progressbar0).setVisibility(View.VISIBLE);
                        findViewById(R.id.load_progressbar1).setVisibility(View.VISIBLE);
                        findViewById(R.id.load_error_pic).setVisibility(View.INVISIBLE);
                    }
                    loadRankList();
                }
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.w(TAG, "--------------------------onCreate");
        app = (MyApplication) getApplication();
        // initialized belongs to BaseActivity.
        initialized = true;
        setContentView(R.layout.actionaward_scene);
        inflater = LayoutInflater.from(this);

        // UI初始化
        returnButton = (MyButton) findViewById(R.id.returnBtn);
        returnButton.setOnClickListener(this);
        returnButton.setStateBackground(R.drawable.back0, R.drawable.back1);
        titleText = (TextView) findViewById(R.id.title_text);
        menuButton = (MyButton) findViewById(R.id.menuBtn);
        menuButton.setOnClickListener(this);
        menuButton.setStateBackground(R.drawable.menu0, R.drawable.menu1);
        titleText.setText(R.string.award_detail);
        loadLayout = (RelativeLayout) findViewById(R.id.load_layout);
        loadLayout.setOnClickListener(this);
        contentLayout = (RelativeLayout) findViewById(R.id.relativelayout_id);
        thumbLayout = (RelativeLayout) findViewById(R.id.thumb_layout);
        specProgressLayout = (RelativeLayout) findViewById(R.id.spec_progressbar_layout);
        picView = (ImageView) findViewById(R.id.pic);
        // Taps on the content area go to ActionAwardShareClickListener.
        contentLayout.setOnClickListener(new ActionAwardShareClickListener(this));
        rankListLayout = (RelativeLayout) findViewById(R.id.rank_list_layout);
        rankList = (LinearLayout) findViewById(R.id.rank_list);
        SlidReturnLayout slidReturnLayout = (SlidReturnLayout) findViewById(R.id.slidreturn_layout);
        // A swipe-to-return gesture reports to ActionAwardCallback.
        slidReturnLayout.setSlidReturn(new ActionAwardCallback(this));
        rankData = new RankManager(this);

        // 参数初始化
        Intent t = getIntent();
        // listId, actionId and rank default to -1 when the extra is missing.
        listId = t.getIntExtra("listId", -1);
        actionId = t.getIntExtra("aId", -1);
        String summary = t.getStringExtra("summary");
        actionName = t.getStringExtra("actionName");
        long awardStartTime = t.getLongExtra("awardStartTime", 0);
        long awardEndTime = t.getLongExtra("awardEndTime", 0);
        String awardWay = t.getStringExtra("awardWay");
        String awardName = t.getStringExtra("awardName");
        regardName = t.getStringExtra("regardName");
        nickName = t.getStringExtra("nickName");
        rank = t.getIntExtra("rank", -1);

        String time = CommonUtils.formatChineseDate(awardStartTime);
        String time2 = CommonUtils.formatChineseDate(awardEndTime);
        // summary and every replacement must be non-null, because String.replace throws
        // NullPointerException on a null argument. For example, rank 3 turns each "RANK" into "3".
        summary = summary.replace("REALNAME", nickName).replace("ACTION_NAME", actionName).replace("RANK", String.valueOf(rank))
                .replace("AWARD_TEXT", awardName).replace("AWARD_START_TIME", time).replace("AWARD_END_TIME", time2).replace("AWARD_WAY", awardWay);
        TextView summaryText = (TextView) findViewById(R.id.summary);
        summaryText.setText(summary);

        TextView getawardtime = (TextView) findViewById(R.id.get_award_time);
        getawardtime.setText(new StringBuilder(getString(R.string.award_time)).append(time).append(getString(R.string.DATE_TO)).append(time2).toString());
        TextView getawardway = (TextView) findViewById(R.id.get_award_way);
        getawardway.setText(new StringBuilder(getString(R.string.award_way)).append(awardWay).toString());
        TextView awardNameText = (TextView) findViewById(R.id.award_name);
        awardNameText.setText(new StringBuilder(getString(R.string.action_award)).append(awardName).toString());
        thumbWidth = t.getIntExtra("thumbWidth", 0);
        thumbHeight = t.getIntExtra("thumbHeight", 0);
        {
            // The first two entries of the returned array are used as the picture's width and
            // height, in that order.
            int[] a = MyApplication.computeScaledSize(480, 300, 1.0f);
            picWidth = a[0];
            picHeight = a[1];
            RelativeLayout.LayoutParams sizeParams = new RelativeLayout.LayoutParams(picWidth, picHeight);
            picView.setLayoutParams(sizeParams);
        }
        picDownloaded = false;

        // Opens the same per-user database that showActionInfo writes to.
        DatabaseHelper db = DatabaseHelper.getInstance(this, "babyPlan.db3", null, 3, UserAccount.getInstance(this).getUsername()
                + regardName);
        ItemInfo aw = db.getAward(actionId);
        // A true result sends the screen down the network path, with the load layout still
        // showing; otherwise the stored picture path is used at once.
        if (CommonUtils.isNullOrText(aw.getName())) {
            loadRankList();
        } else {
            loadLayout.setVisibility(View.GONE);
            findViewById(R.id.scroll_id).setVisibility(View.VISIBLE);
            awardPic = aw.getName();
            loadAwardPic();
            // If the local rank cache for actionId is empty, the award data is requested instead;
            // otherwise the cached rows are shown.
            rankData.loadRankList(actionId);
            if (rankData.getRankList().size() == 0) {
                loadAwardList();
            } else {
                showRankList();
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Log.w(TAG, "-----------------------onDestroy");
    }

    @Override
    protected void onResume() {
        super.onResume();
        Log.w(TAG, "-----------------------onResume");
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (!isClickAllowed()) {
            // The key is reported as handled even though it is ignored while clicks are blocked.
            return true;
        }
        switch (keyCode) {
            case KeyEvent.KEYCODE_MENU:
                // The menu key opens the same dialog as the menu button.
                showMenuDialog();
                break;
            default:
                return super.onKeyUp(keyCode, event);
        }
        return true;
    }
}
