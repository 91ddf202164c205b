/*
 * Runs the main screen after login: a four-page pager (dear list, show feed, report entries,
 * settings) under a tab bar and a title bar whose title and buttons follow the chosen tab and the
 * service connection state. onCreate wires the title bar and tabs, sends users with no stored
 * username to the start scene, prepares the per-user database and image cache, then builds every
 * page, starts the update check, avatar download, background sync and a delayed data load, and
 * registers a broadcast receiver. Tab clicks go through onClick to onTabSelected, which moves the
 * pager, and then to selectTab, which redraws the bar and records the tab. The two pull-down lists
 * are told apart by ids 334 (show) and 335 (dear) in onPullDown and onLoadMore. Service callbacks
 * (onResult, onChanged) redraw the title bar through selectTab(currentTab).
 */
package com.dralatro.Q.babyplan.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.dralatro.Q.babyplan.ConnectivityListener;
import com.dralatro.Q.babyplan.MyApplication;
import com.dralatro.Q.babyplan.R;
import com.dralatro.Q.babyplan.adapter.ConversationAdapter;
import com.dralatro.Q.babyplan.adapter.ImagePagerAdapter;
import com.dralatro.Q.babyplan.adapter.RosterAdapter;
import com.dralatro.Q.babyplan.adapter.ShowAdapter;
import com.dralatro.Q.babyplan.db.DatabaseHelper;
import com.dralatro.Q.babyplan.db.MessageLoader;
import com.dralatro.Q.babyplan.db.PreferenceUtil;
import com.dralatro.Q.babyplan.db.PullDownLayout;
import com.dralatro.Q.babyplan.db.PullDownListView;
import com.dralatro.Q.babyplan.db.PullDownListener;
import com.dralatro.Q.babyplan.db.ShareLog;
import com.dralatro.Q.babyplan.db.UserAccount;
import com.dralatro.Q.babyplan.listener.ListenerRegistry;
import com.dralatro.Q.babyplan.dialogs.AmrPlayer;
import com.dralatro.Q.babyplan.dialogs.ExitDialog;
import com.dralatro.Q.babyplan.dialogs.Navigator;
import com.dralatro.Q.babyplan.dialogs.UpdateChecker;
import com.dralatro.Q.babyplan.dialogs.WarnDialog;
import com.dralatro.Q.babyplan.service.BabyPlanService;
import com.dralatro.Q.babyplan.service.StatusListener;
import com.dralatro.Q.babyplan.roster.LoadRosterTask;
import com.dralatro.Q.babyplan.roster.LoadSaveInfoTask;
import com.dralatro.Q.babyplan.roster.SetAndroidJoinTask;
import com.dralatro.Q.babyplan.util.CommonUtils;
import com.dralatro.Q.babyplan.util.NetworkUtils;
import com.dralatro.Q.babyplan.widget.MyButton;
import com.dralatro.Q.babyplan.widget.MyViewPager;
import com.dralatro.Q.babyplan.widget.SwitchButton;
import com.dralatro.Q.cache.CacheStorage;
import com.dralatro.Q.cache.ImageCacheManager;
import com.dralatro.Q.api.ApiConstants;
import com.dralatro.Q.api.BabyApi;
import com.tencent.stat.StatService;

import java.util.ArrayList;
import java.util.Properties;

/**
 * 功能描述：应用程序入口主交互界面。
 */
public class Main extends BaseActivity implements View.OnClickListener, PullDownListener,
        ConnectivityListener, StatusListener {

    /**
     * Log tag, built from the simple class name with a fixed prefix.
     */
    static final String TAG = "lqn-" + Main.class.getSimpleName();

    /**
     * Username of the logged-in user, taken in onCreate and sent with each show-feed and
     * new-show-count request.
     */
    private String account;
    /**
     * Id of the followed baby; set in onCreate before initPages (initShowList needs it) and
     * reloaded by refreshRegardBaby.
     */
    String babyId;

    MyApplication app;
    /**
     * True once onCreate has built the pages, and false again in onDestroy.
     */
    boolean active;

    private TextView titleText;
    private ProgressBar progressBar;
    private MyButton actionButton;
    private MyButton rosterButton;
    private MyButton returnButton;
    private MyButton logoutButton;
    private LinearLayout dearPage;
    private LinearLayout showPage;
    private LinearLayout reportPage;
    private LinearLayout settingPage;
    /**
     * Page views in pager order: index 0 dear, 1 show, 2 report, 3 settings. onTabSelected depends
     * on this order when it calls setCurrentItem.
     */
    private ArrayList scenes;
    private MyViewPager viewPager;
    private ImagePagerAdapter pagerAdapter;
    /**
     * Tab radio buttons in the same order as the pages; selectTab checks the one whose view id
     * matches and unchecks the rest.
     */
    private RadioButton[] tabButtons = new RadioButton[4];
    /**
     * Unread badges, one per tab in the same order; setUnreadBadge ignores indexes outside 0..3.
     */
    TextView[] tabUnreadViews = new TextView[4];
    /**
     * Holds a tab view id, not a page index. It starts at 0 and becomes R.id.dear_id when onCreate
     * calls selectTab.
     */
    int currentTab = 0;
    private TextView accountText;
    private TextView nicknameText;
    private ImageView userAvatarView;

    /**
     * New-item markers for the settings rows: 0 version, 1 modify phone, 2 modify password, 3
     * help, 4 notification, 5 clean cache.
     */
    ImageView[] settingNewIcons = new ImageView[6];
    /**
     * Content text views for the same six settings rows, in the same order as settingNewIcons.
     */
    TextView[] settingContentViews = new TextView[6];

    RelativeLayout noRelateLayout;

    private PullDownLayout dearPullList;
    PullDownListView dearListView;
    private PullDownListView showListView;
    PullDownLayout showPullList;
    ImageView regardAvatarView;
    ImageView noDataView;

    RosterAdapter dearUnreadAdapter;
    ConversationAdapter dearAdapter;
    ShowAdapter showAdapter;
    MessageLoader showDataSource;

    /**
     * Set to 1 only when the stored "forbidReport" preference equals "1"; otherwise 0.
     */
    public int forbidReportState = 0;//是否禁止孩子上报，默认是允许的。
    SwitchButton forbidReportSwitch;

    IdleTimeoutWatcher idleWatcher;

    /**
     * One-shot flag checked in onResume; when true it is cleared first, then the dear list and
     * background sync are refreshed once.
     */
    boolean pendingRefresh = false;

    /**
     * Handler shared with AmrPlayer (set up in onCreate) and with the exit dialog opened by the
     * menu key.
     */
    @SuppressLint("HandlerLeak")
    Handler mainHandler = new MainHandler(this);
    /**
     * Confirmation dialog for the forbid-report switch; toggleForbidReport opens a new one only
     * while no dialog is showing.
     */
    WarnDialog remindDialog;
    WarnDialog pendingDialog;

    /**
     * Update checker from loadRemind; it must exist before initSettingPage asks it whether a newer
     * server version is out.
     */
    UpdateChecker remindManager;

    /**
     * Service reference cached once in onCreate; it is null when the application has no service,
     * and updateDearTitle then shows the offline title.
     */
    private BabyPlanService babyPlanService;
    private BabyApi requestManager;
    /**
     * Receiver for the four refresh actions, registered at the end of onCreate and unregistered in
     * onDestroy.
     */
    private MainRefreshReceiver dataReceiver;

    /**
     * Badge rules: -1 shows an empty badge, a positive count shows its number (5 shows "5"), and 0
     * or any other negative value hides the badge. Bad indexes and missing views are ignored.
     */
    final void setUnreadBadge(int index, int unreadNumber) {
        if (tabUnreadViews == null || index < 0 || index >= tabUnreadViews.length
                || tabUnreadViews[index] == null) {
            return;
        }

        if (unreadNumber == -1) {
            tabUnreadViews[index].setText("");
            tabUnreadViews[index].setVisibility(View.VISIBLE);
        } else if (unreadNumber > 0) {
            tabUnreadViews[index].setText(unreadNumber + "");
            tabUnreadViews[index].setVisibility(View.VISIBLE);
        } else {
            tabUnreadViews[index].setText("");
            tabUnreadViews[index].setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Redraws the tab bar and title bar for the given tab view id and stores it in currentTab. It
     * does not move the pager; onTabSelected does that first.
     */
    private void selectTab(int tabId) {
        // Only the dear tab can show the progress spinner (while logging in, via updateDearTitle),
        // so every other tab hides it here.
        if (tabId != R.id.dear_id) {
            progressBar.setVisibility(View.GONE);
        }
        for (int i = 0; i < tabButtons.length; i++) {
            if (tabButtons[i].getId() != tabId) {
                tabButtons[i].setChecked(false);
            } else {
                tabButtons[i].setChecked(true);
            }
        }
        switch (tabId) {
            case R.id.dear_id:
                updateDearTitle();
                break;

            case R.id.show_id:
                titleText.setText(R.string.show);
                actionButton.setVisibility(View.VISIBLE);
                rosterButton.setVisibility(View.INVISIBLE);
                break;

            case R.id.report_id:
                titleText.setText(R.string.report);
                actionButton.setVisibility(View.INVISIBLE);
                rosterButton.setVisibility(View.INVISIBLE);
                break;

            case R.id.setting_id:
                titleText.setText(R.string.setting);
                actionButton.setVisibility(View.INVISIBLE);
                rosterButton.setVisibility(View.INVISIBLE);
                break;

            default:
                break;
        }
        // Title width is reset to wrap content each time, so a title of any length sizes the view
        // again.
        titleText.setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
        // Stored last, because onTabSelected compares against the previous value before calling
        // this.
        currentTab = tabId;
    }

    /**
     * Moves the pager for the tapped tab, then calls selectTab. Switching to the dear, report or
     * settings tab resets the show adapter. A repeat tap on the current tab does nothing except on
     * the show tab, which is handled below.
     */
    final void onTabSelected(int tabId) {
        if (R.id.dear_id == tabId) {
            if (R.id.dear_id != currentTab) {
                // Page 0 is the dear page, matching the order of scenes in initPages; false turns
                // off the scroll animation.
                viewPager.setCurrentItem(0, false);
                if (showAdapter != null) {
                    showAdapter.resetAll();
                }
            }
        } else if (R.id.show_id == tabId) {
            // A repeat tap on the show tab only acts when the list reports state 3. It then resets
            // the adapter, jumps to the first row and ends the pull-down refresh state.
            if (R.id.show_id == currentTab) {
                // 已在见证页时再次点击，列表空闲则回到顶部并刷新
                if (showListView != null
                        && showListView.getListState() == 3) {

                    if (showAdapter != null) {
                        showAdapter.resetAll();
                    }
                    showListView.setSelection(0);
                    showPullList.completeRefresh();
                }
            } else {
                viewPager.setCurrentItem(1, false);
            }
        } else if (R.id.report_id == tabId) {
            if (R.id.report_id != currentTab) {
                viewPager.setCurrentItem(2, false);
                if (showAdapter != null) {
                    showAdapter.resetAll();
                }
            }
        } else if (R.id.setting_id == tabId) {
            if (R.id.setting_id != currentTab) {
                viewPager.setCurrentItem(3, false);
                if (showAdapter != null) {
                    showAdapter.resetAll();
                }
            }
        }
        selectTab(tabId);
    }

    /**
     * Inflates the four pages, wraps the dear and show areas in pull-down lists, and gives them to
     * the pager. The init calls that follow need app, babyId, remindManager and requestManager,
     * which onCreate sets before calling this.
     */
    private void initPages() {
        viewPager = (MyViewPager) findViewById(R.id.viewpager_id);

        LayoutInflater inflater = LayoutInflater.from(this);
        dearPage = (LinearLayout) inflater.inflate(R.layout.dearlist_scene, null);
        showPage = (LinearLayout) inflater.inflate(R.layout.showlist_scene, null);
        reportPage = (LinearLayout) inflater.inflate(R.layout.report_main_scene, null);
        settingPage = (LinearLayout) inflater.inflate(R.layout.setting_scene, null);

        // List id 335 marks the dear list; onPullDown checks for this value, so the two must
        // match.
        dearPullList = new PullDownLayout(this, 335);
        ((RelativeLayout) dearPage.findViewById(R.id.dear_layout_id)).addView(dearPullList);
        noRelateLayout = (RelativeLayout) dearPage.findViewById(R.id.norelate_id);
        noRelateLayout.setVisibility(View.INVISIBLE);
        dearPullList.setOnPullDownListener(this);
        // The dear list has no load-more footer; onLoadMore only handles list 334.
        dearPullList.hideFooter();
        dearListView = dearPullList.getScrollOverListView();
        dearListView.setDividerHeight(0);

        // List id 334 marks the show feed; it is also passed to ShowAdapter and checked in
        // onPullDown and onLoadMore.
        showPullList = new PullDownLayout(this, 334);
        ((RelativeLayout) showPage.findViewById(R.id.show_layout_id)).addView(showPullList);
        noDataView = (ImageView) showPage.findViewById(R.id.nodata_id);
        noDataView.setVisibility(View.INVISIBLE);
        showPullList.setOnPullDownListener(this);
        // The footer starts hidden; onLoadMore resets it when loading more fails.
        showPullList.hideFooter();
        showListView = showPullList.getScrollOverListView();

        // Insertion order sets the page index: dear 0, show 1, report 2, settings 3.
        scenes = new ArrayList();
        scenes.add(dearPage);
        scenes.add(showPage);
        scenes.add(reportPage);
        scenes.add(settingPage);

        pagerAdapter = new ImagePagerAdapter(this, scenes);
        viewPager.setAdapter(pagerAdapter);
        viewPager.setScrollable(true);
        viewPager.setOnPageChangeListener(new MainPageChangeListener(this));

        // 初始化各个面板
        initDearPage();
        initSettingPage();
        initReportItems();
        initShowList();

        // Registers the global event listener only after all pages and adapters exist, so events
        // can use them.
        ListenerRegistry.setListener(new MainEventListener(this));
    }

    /**
     * Fills the three report entries. They share one row layout, so each title, description and
     * thumbnail is found inside its own row rather than by a unique id.
     */
    private void initReportItems() {
        RelativeLayout learnItem = (RelativeLayout) reportPage.findViewById(R.id.report_learn_item);
        RelativeLayout examItem = (RelativeLayout) reportPage.findViewById(R.id.report_exam_item);
        RelativeLayout teachItem = (RelativeLayout) reportPage.findViewById(R.id.report_teach_item);

        TextView learnTitle = (TextView) learnItem.findViewById(R.id.report_main_title);
        TextView examTitle = (TextView) examItem.findViewById(R.id.report_main_title);
        TextView teachTitle = (TextView) teachItem.findViewById(R.id.report_main_title);
        TextView learnDesc = (TextView) learnItem.findViewById(R.id.report_main_desc);
        TextView examDesc = (TextView) examItem.findViewById(R.id.report_main_desc);
        TextView teachDesc = (TextView) teachItem.findViewById(R.id.report_main_desc);
        ImageView learnThumb = (ImageView) learnItem.findViewById(R.id.thumb);
        ImageView examThumb = (ImageView) examItem.findViewById(R.id.thumb);
        ImageView teachThumb = (ImageView) teachItem.findViewById(R.id.thumb);

        learnTitle.setText(R.string.report_learn_title);
        learnDesc.setText(R.string.report_learn_desc);
        examTitle.setText(R.string.report_exam_title);
        examDesc.setText(R.string.report_exam_desc);
        teachTitle.setText(R.string.report_teach_title);
        teachDesc.setText(R.string.report_teach_desc);

        // 设置缩略图
        learnThumb.setBackgroundResource(R.drawable.report_main_learn);
        examThumb.setBackgroundResource(R.drawable.report_main_exam);
        teachThumb.setBackgroundResource(R.drawable.report_main_teach);

        // 设置各报告项的点击事件
        learnItem.setOnClickListener(new MainModeOneClickListener(this));
        examItem.setOnClickListener(new MainModeTwoClickListener(this));
        teachItem.setOnClickListener(new MainModeThreeClickListener(this));
    }

    /**
     * Builds the show feed from locally cached messages in the download directory; newer data
     * comes later through loadShowMessages.
     */
    private void initShowList() {
        showDataSource = new MessageLoader(this, MyApplication.getDownloadDir());
        // The adapter gets list id 334, the baby id, and the baby id with the server suffix from
        // CommonUtils.getServerAtName appended.
        showAdapter = new ShowAdapter(app, this, showDataSource.loadMessages(0, null), 334, babyId,
                babyId + CommonUtils.getServerAtName(this));

        showListView.setAdapter(showAdapter);
        showListView.setListAdapter(showAdapter);

        // Ends any pull-down refresh state, so the list starts out idle.
        showPullList.completeRefresh();
    }

    /**
     * Builds the dear list from the conversation adapter and a roster adapter used for counting.
     * It calls app.getService() without a null check, so the service must exist at this point.
     */
    private void initDearPage() {
        Log.v(TAG, "--------initDear");

        MyButton addDear = (MyButton) dearPage.findViewById(R.id.relate_id);
        addDear.setOnClickListener(new MainToggleClickListener(this));
        noRelateLayout.setVisibility(View.INVISIBLE);

        dearAdapter = new ConversationAdapter(this, app, app.getService());
        dearUnreadAdapter = new RosterAdapter(this, app);
        dearListView.setAdapter(dearAdapter);
        dearListView.setListAdapter(dearAdapter);

        // The unread-count loader runs on the service's own handler queue, not on the UI thread.
        MainCountLoader dearCountLoader = new MainCountLoader(this);
        app.getService().getServiceHandler().enqueue(dearCountLoader);

        // Queues the roster and account tasks. The same queuing runs again in onResult after the
        // service reports a connection.
        registerServiceListeners();
    }


    /**
     * Sets the label, arrow and click listener of each settings row; loads the forbid-report
     * switch from preferences and then from the server; fills the account views.
     */
    private void initSettingPage() {
        Log.v(TAG, "--------initSetting");
        // 将各设置项布局定位出来，并设置其中的文字
        RelativeLayout versionItem = (RelativeLayout) settingPage.findViewById(R.id.version_item);
        RelativeLayout modifyPhoneItem = (RelativeLayout) settingPage.findViewById(R.id.modify_phone_item);
        RelativeLayout modifyPswItem = (RelativeLayout) settingPage.findViewById(R.id.modify_psw_item);
        RelativeLayout helpItem = (RelativeLayout) settingPage.findViewById(R.id.help_item);
        RelativeLayout notificationItem = (RelativeLayout) settingPage.findViewById(R.id.notification_item);
        RelativeLayout cleanCacheItem = (RelativeLayout) settingPage.findViewById(R.id.cleancache_item);
        RelativeLayout userItem = (RelativeLayout) settingPage.findViewById(R.id.user_item);
        RelativeLayout regardBabyItem = (RelativeLayout) settingPage.findViewById(R.id.regardbaby_item);
        RelativeLayout cleanChatItem = (RelativeLayout) settingPage.findViewById(R.id.cleanchat_item);

        ((TextView) versionItem.findViewById(R.id.setting_txt)).setText(getString(R.string.setting_version_update));
        ((TextView) modifyPhoneItem.findViewById(R.id.setting_txt)).setText(getString(R.string.setting_modify_phone));
        ((TextView) modifyPswItem.findViewById(R.id.setting_txt)).setText(getString(R.string.setting_modify_psw));
        ((TextView) helpItem.findViewById(R.id.setting_txt)).setText(getString(R.string.setting_help));
        ((TextView) notificationItem.findViewById(R.id.setting_txt)).setText(getString(R.string.setting_notification));
        ((TextView) cleanCacheItem.findViewById(R.id.setting_txt)).setText(getString(R.string.setting_cleancache));
        // Account and nickname start empty; loadAvatar fills them later from UserAccount.
        accountText = (TextView) userItem.findViewById(R.id.setting_account);
        accountText.setText("");
        nicknameText = (TextView) userItem.findViewById(R.id.setting_nickname);
        nicknameText.setText("");
        ((TextView) cleanChatItem.findViewById(R.id.setting_txt)).setText(getString(R.string.setting_cleanchat));
        helpItem.findViewById(R.id.arrow).setVisibility(View.VISIBLE);
        notificationItem.findViewById(R.id.arrow).setVisibility(View.VISIBLE);
        modifyPhoneItem.findViewById(R.id.arrow).setVisibility(View.VISIBLE);
        modifyPswItem.findViewById(R.id.arrow).setVisibility(View.VISIBLE);
        settingNewIcons[0] = (ImageView) versionItem.findViewById(R.id.setting_new);
        settingNewIcons[1] = (ImageView) modifyPhoneItem.findViewById(R.id.setting_new);
        settingNewIcons[2] = (ImageView) modifyPswItem.findViewById(R.id.setting_new);
        settingNewIcons[3] = (ImageView) helpItem.findViewById(R.id.setting_new);
        settingNewIcons[4] = (ImageView) notificationItem.findViewById(R.id.setting_new);
        settingNewIcons[5] = (ImageView) cleanCacheItem.findViewById(R.id.setting_new);
        settingContentViews[0] = (TextView) versionItem.findViewById(R.id.setting_content);
        settingContentViews[1] = (TextView) modifyPhoneItem.findViewById(R.id.setting_content);
        settingContentViews[2] = (TextView) modifyPswItem.findViewById(R.id.setting_content);
        settingContentViews[3] = (TextView) helpItem.findViewById(R.id.setting_content);
        settingContentViews[4] = (TextView) notificationItem.findViewById(R.id.setting_content);
        settingContentViews[5] = (TextView) cleanCacheItem.findViewById(R.id.setting_content);

        userAvatarView = (ImageView) userItem.findViewById(R.id.thumb);
        regardAvatarView = (ImageView) regardBabyItem.findViewById(R.id.thumb);

        // Row 0 is the version row; its marker and content text appear when the checker reports a
        // newer server version.
        if (remindManager.hasNewServerVersion()) {
            settingNewIcons[0].setVisibility(View.VISIBLE);
            settingContentViews[0].setVisibility(View.VISIBLE);
        }

        // 给各设置项添加单击事件
        versionItem.findViewById(R.id.setting_clickitem).setOnClickListener(new VersionLayoutClickListener(this));
        modifyPhoneItem.findViewById(R.id.setting_clickitem).setOnClickListener(new ModifyPhoneClickListener(this));
        modifyPswItem.findViewById(R.id.setting_clickitem).setOnClickListener(new ModifyPswClickListener(this));
        helpItem.findViewById(R.id.setting_clickitem).setOnClickListener(new HelpClickListener(this));
        notificationItem.findViewById(R.id.setting_clickitem).setOnClickListener(new NotificationClickListener(this));
        cleanCacheItem.findViewById(R.id.setting_clickitem).setOnClickListener(new CleanCacheClickListener(this));
        cleanChatItem.findViewById(R.id.setting_clickitem).setOnClickListener(new CleanChatClickListener(this));
        userItem.findViewById(R.id.setting_clickitem).setOnClickListener(new NickNameClickListener(this));
        regardBabyItem.findViewById(R.id.setting_clickitem).setOnClickListener(new RegardBabyClickListener(this));

        forbidReportSwitch = (SwitchButton) settingPage.findViewById(R.id.set_forbid_report);
        forbidReportSwitch.setOnCheckedChangeListener(new ForbidReportCheckListener(this));
        // A missing preference counts as not forbidden; only the exact string "1" turns the switch
        // on.
        String flag = app.getPref("forbidReport");
        if (flag != null && flag.equals("1")) {
            forbidReportState = 1;
            forbidReportSwitch.setCheckWithAnim(true);
        } else {
            forbidReportSwitch.setCheckWithAnim(false);
            forbidReportState = 0;
        }
        // The server value is fetched after the local one is applied, so the switch shows the
        // stored state until the reply arrives; nothing is sent when the network is down.
        fetchForbidStatus();

        logoutButton = (MyButton) settingPage.findViewById(R.id.setting_logout);
        logoutButton.setStateBackground(R.drawable.logout0, R.drawable.logout1);
        logoutButton.setOnClickListener(this);

        UserAccount.getInstance(this);
        // Asks the server for the current user; AttentionInfoCallback handles the reply.
        BabyApi.getInstance(this).getCurrentUser(new AttentionInfoCallback(this));
    }

    /**
     * State from the service: -1 when there is no service, 0 gives the dear title, 1 gives the
     * logging-in title with the spinner, and every other value gives the offline title. The action
     * button is hidden and the roster button shown in every case.
     */
    private void updateDearTitle() {
        int status = -1;
        if (babyPlanService != null) {
            status = babyPlanService.getConnectionState();
        }
        switch (status) {
            case 0:
                progressBar.setVisibility(View.GONE);
                titleText.setText(R.string.dear);
                break;
            case 1:
                progressBar.setVisibility(View.VISIBLE);
                titleText.setText(R.string.status_logining);
                break;
            default:
                progressBar.setVisibility(View.GONE);
                titleText.setText(R.string.status_offline);
                break;
        }
        actionButton.setVisibility(View.INVISIBLE);
        rosterButton.setVisibility(View.VISIBLE);
    }

    /**
     * Called from onPause; it resets the show adapter, which also stops its ongoing playback or
     * loading state.
     */
    private void stopShowLoading() {
        if (showAdapter != null) {
            showAdapter.resetAll();
        }
    }

    /**
     * Gets the update checker and hooks up the dialog callback; onCreate calls this first, before
     * initSettingPage uses the checker.
     */
    final void loadRemind() {
        remindManager = UpdateChecker.getInstance(this, true);
        remindManager.setCallback(new MainDialogListener(this));
    }

    /**
     * Reloads both dear adapters and picks the empty-state view. The no-relation layout appears
     * only when the roster count and the conversation count are both 0; otherwise the list is
     * shown.
     */
    final void refreshDear() {
        if (dearAdapter != null) {
            dearAdapter.refresh();
            dearPullList.refreshListView();
        }

        int dearCount = dearUnreadAdapter.refreshAndCount();
        if (dearCount > 0 || dearAdapter.getCount() > 0) {
            noRelateLayout.setVisibility(View.INVISIBLE);
            dearListView.setVisibility(View.VISIBLE);
        } else {
            noRelateLayout.setVisibility(View.VISIBLE);
            dearListView.setVisibility(View.INVISIBLE);
        }

        // Badge 0 belongs to the dear tab; a total of 0 hides it, as setUnreadBadge shows.
        setUnreadBadge(0, dearAdapter.getTotalUnread());
    }

    /**
     * Reloads the followed baby from UserAccount and passes it to the show adapter. With no baby
     * it shows the no-follow image instead of the feed; otherwise it loads the avatar on a new
     * thread and shows the feed.
     */
    final void refreshRegardBaby() {
        babyId = UserAccount.getInstance(this).getRegardBaby();
        if (showAdapter != null) {
            showAdapter.setBabyInfo(babyId, babyId + CommonUtils.getServerAtName(this));
        }
        if (CommonUtils.isNullOrText(babyId)) {
            // 没有关注的宝宝时显示提示
            regardAvatarView.setImageResource(R.drawable.head_default);
            regardAvatarView.setVisibility(View.INVISIBLE);
            showPullList.setVisibility(View.INVISIBLE);
            noDataView.setBackgroundResource(R.drawable.no_regard_show);
            noDataView.setVisibility(View.VISIBLE);
        } else {
            new Thread(new AvatarInfoLoader(this)).start();
            // The no-data image is switched to the no-show picture but kept hidden; it becomes
            // visible elsewhere only when the feed is empty.
            noDataView.setBackgroundResource(R.drawable.no_show);
            noDataView.setVisibility(View.INVISIBLE);
            showPullList.setVisibility(View.VISIBLE);
            showPullList.completeRefresh();
        }
    }

    /**
     * Shows the account name and nickname and loads the avatar. The URL is the user base URL plus
     * the stored avatar path plus "?avatarScene=setting": a path "u/1.png" gives base +
     * "u/1.png?avatarScene=setting".
     */
    final void loadAvatar() {
        accountText.setText(UserAccount.getInstance(this).getUsername());
        nicknameText.setText(UserAccount.getInstance(this).getNickName());
        String avatarUrl = UserAccount.getInstance(this).getAvatarUrl();
        avatarUrl = ApiConstants.userBaseUrl + avatarUrl + "?avatarScene=" + "setting";

        ImageLoader.getInstance().displayImage(avatarUrl, userAvatarView, app.headOptions);
    }

    /**
     * Reads the switch after the user changes it: checked gives 1, unchecked gives 0. It shows a
     * dialog that cannot be cancelled (code 7 to forbid, 8 to allow) and sends the flag to the
     * server.
     */
    final void toggleForbidReport() {
        int switchFlag = forbidReportSwitch.isChecked() ? 1 : 0;
        // While a confirmation dialog is still showing, further toggles send no request.
        if (remindDialog == null || !remindDialog.isShowing()) {
            if (switchFlag == 1) {
                remindDialog = new WarnDialog(
                        this, R.layout.dialog_remind, R.style.mdialog,
                        R.string.set_forbid_report, 7);
            } else {
                remindDialog = new WarnDialog(
                        this, R.layout.dialog_remind, R.style.mdialog,
                        R.string.setnot_forbid_report, 8);

            }
            remindDialog.setCancelable(false);
            remindDialog.show();
            requestManager.getSettings(switchFlag, new ForbidReportCallback(this));
        }
    }

    /**
     * Loads the forbid-report setting from the user profile, only when the network is available;
     * GetForbidReportCallback applies the result.
     */
    private void fetchForbidStatus() {
        if (app.isNetworkAvailable()) {
            requestManager.getUserProfile(new GetForbidReportCallback(this));
        }
    }

    /**
     * Asks the server how many new shows exist since the newest locally stored log, using the same
     * per-user database as onCreate (username plus followed baby).
     */
    final void fetchDearList() {
        if (app.isNetworkAvailable()) {
            long latestLogTime = 0;
            try {
                DatabaseHelper logHelper = DatabaseHelper.getInstance(this, "babyPlan.db3", null, 3,
                        UserAccount.getInstance(this).getUsername()
                                + UserAccount.getInstance(this).getRegardBaby());
                // getLatestLog(-1, 0L, 0L) is expected to return the newest entry first; its time
                // is the cursor sent to the server.
                ArrayList<ShareLog> logs = logHelper.getLatestLog(-1, 0L, 0L);
                if (logs != null && logs.size() > 0) {
                    latestLogTime = logs.get(0).getLogTime();
                } else {
                    latestLogTime = 0;
                }
            } catch (Exception exp) {
            }
            // With no local log (cursor 0) no count request is made.
            if (latestLogTime > 0) {
                requestManager.getNewShowCount(latestLogTime, account, babyId, new NewShowCountCallback(this));
            }
        }
    }

    /**
     * Starts a new avatar refresh thread on every call, so each call from onCreate or onResume
     * runs its own thread.
     */
    final void startBackgroundSync() {
        AvatarRefreshThread syncThread = new AvatarRefreshThread(this);
        syncThread.start();
    }

    /**
     * Queues three tasks on the service handler in a fixed order: set the Android join flag, load
     * the roster (reported to MainAttentionListener), then load saved info.
     */
    private void registerServiceListeners() {
        SetAndroidJoinTask androidTask = new SetAndroidJoinTask(this,
                app.getService().getConnection(), null);
        app.getService().getServiceHandler().enqueue(androidTask);
        LoadRosterTask attentionTask = new LoadRosterTask(this,
                app.getService().getConnection(), new MainAttentionListener(this));
        app.getService().getServiceHandler().enqueue(attentionTask);
        LoadSaveInfoTask saveInfoTask = new LoadSaveInfoTask(this, app,
                app.getService().getConnection(), null);
        app.getService().getServiceHandler().enqueue(saveInfoTask);
    }

    /**
     * Redraws the title bar for the current tab when NetworkUtils reports network type 0.
     */
    @Override
    public void onChanged() {
        if (NetworkUtils.getNetworkType(this) == 0) {
            selectTab(currentTab);
        }
    }

    /**
     * Routes a pull-down by list id. The show feed (334) stops voice playback and asks for
     * messages with time and type -1, order 1 and source 1 (refresh). The dear list (335) reloads
     * from local adapters.
     */
    @Override
    public void onPullDown(int listId) {
        if (listId == 334) {//下拉刷新
            if (AmrPlayer.getInstance() != null) {
                AmrPlayer.getInstance().reset();//下拉时需要重置播放动画。
            }
            loadShowMessages(-1, -1, 1, 1);
        } else if (listId == 335) {
            refreshDear();
        }
    }

    /**
     * Service state callback. The title bar is always redrawn first. Code -1 only logs the reason;
     * code 0 records the access token with the server and queues the roster and account tasks
     * again.
     */
    @Override
    public void onResult(int arg0, String arg1) {
        selectTab(currentTab);
        switch (arg0) {
            case -1:
                Log.w(TAG, "----XXService.DISCONNECTED reason = " + arg1);
                break;
            case 0:
                BabyApi.getInstance(this).addRecord(UserAccount.getInstance(this).getAccessToken(), null, new MainJsonCallback(this));
                registerServiceListeners();
                break;
            default:
                break;
        }
    }

    /**
     * 加载见证界面的分享消息，sourceId 为 1 表示下拉刷新，为 2 表示加载更多。
     */
    public void loadShowMessages(long messageTime, int messageType, int orderFlag, int sourceId) {
        // The source id goes into the callback, so one callback class can tell a refresh (1) from
        // a load-more (2) when the reply arrives.
        requestManager.getShowMessages(messageTime, messageType, orderFlag, account, babyId,
                new ShowMessageCallback(this, sourceId));
    }

    /**
     * Load-more for the show feed uses the time of the last cached message as the cursor: with 20
     * messages, item 19's time is sent with source 2.
     */
    @Override
    public void onLoadMore(int listId) {
        if (listId == 334) {//上拉加载更多，只有show界面具有该操作
            if (showAdapter == null || showAdapter.getItems() == null) {
                return;
            }

            // An empty message list makes get(size - 1) throw; the exception is caught and the
            // footer reset, so the list does not stay in the loading state.
            try {
                long lastLogTime = ((ShareLog) showDataSource.getMessages().get(
                        showDataSource.getMessages().size() - 1)).getLogTime();
                loadShowMessages(lastLogTime, -1, 1, 2);
            } catch (Exception exp) {
                showPullList.resetFooter();
            }
        }
    }

    /**
     * Back sends the whole task to the background instead of finishing, so this screen stays
     * alive.
     */
    @Override
    public void onBackPressed() {
        moveTaskToBack(false);
    }

    /**
     * Tab clicks clear the global pending-praise flag before switching. Logout clears and saves
     * the account, disconnects the service, releases the API client, opens login with mode 2, and
     * finishes this screen.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.dear_id: //关注
            case R.id.show_id: //见证
            case R.id.report_id: //报告
            case R.id.setting_id: //设置
                MyApplication.hasPendingPraise = false;
                onTabSelected(v.getId());
                break;
            // The order matters: the cleared account is saved before the service is disconnected
            // and the API client released, and finish comes after the login screen is started.
            case R.id.setting_logout:
                Log.i(TAG, "-------------logout");
                UserAccount account = UserAccount.getInstance(this);
                account.logout(this);
                PreferenceUtil.savePreferences(this, account);
                app.getService().doDisconnect();
                BabyApi.getInstance(this).release();
                Navigator.openLogin(this, "", 2);
                overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);

                Properties props = new Properties();
                props.setProperty("clickLogout", "clickLogout");
                StatService.trackCustomKVEvent(this, "clickLogout", props);
                finish();
                break;

            case R.id.returnBtn://返回到账号搜索界面
                Navigator.openSearchBabyAccount(this, true);
                break;
            case R.id.rosterBtn:
                startActivity(new Intent(this, RosterActivity.class));
                overridePendingTransition(R.anim.push_left_in, R.anim.push_rightscale_out);
                break;
            case R.id.actionSceneBtn:
                Properties props2 = new Properties();
                props2.setProperty("clickShowScene", "clickShowScene");
                StatService.trackCustomKVEvent(this, "clickShowScene", props2);
                Navigator.openShowWeb(this);
                break;
            default:
                break;
        }
    }

    /**
     * Order matters: the update checker must exist before initPages (the settings page reads it);
     * the layout before any view lookup; account and babyId before initPages. Without a stored
     * username it leaves for the start scene before any pages or receiver are set up.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        loadRemind();
        Properties props = new Properties();
        props.setProperty("main", "comein");
        StatService.trackCustomKVEvent(this, "comeinMain", props);
        app = (MyApplication) getApplication();
        babyPlanService = app.getService();
        if (babyPlanService != null) {
            // The listener key is the class string; onDestroy removes the same key.
            babyPlanService.addListener(Main.class.toString(), this);
        }
        app.refreshDirs();
        initialized = true;
        requestManager = BabyApi.getInstance(this);

        setContentView(R.layout.main);
        returnButton = (MyButton) findViewById(R.id.returnBtn);
        returnButton.setVisibility(View.GONE);
        returnButton.setStateBackground(R.drawable.back0, R.drawable.back1);
        returnButton.setOnClickListener(this);

        findViewById(R.id.menuBtn).setVisibility(View.GONE);

        actionButton = (MyButton) findViewById(R.id.actionSceneBtn);
        actionButton.setStateBackground(R.drawable.gotoaction0, R.drawable.gotoaction1);
        actionButton.setOnClickListener(this);
        actionButton.setVisibility(View.VISIBLE);

        rosterButton = (MyButton) findViewById(R.id.rosterBtn);
        rosterButton.setStateBackground(R.drawable.roster_btn0, R.drawable.roster_btn1);
        rosterButton.setOnClickListener(this);
        rosterButton.setVisibility(View.VISIBLE);

        titleText = (TextView) findViewById(R.id.title_text);
        progressBar = (ProgressBar) findViewById(R.id.progress);

        tabButtons[0] = (RadioButton) findViewById(R.id.dear_id);
        tabButtons[1] = (RadioButton) findViewById(R.id.show_id);
        tabButtons[2] = (RadioButton) findViewById(R.id.report_id);
        tabButtons[3] = (RadioButton) findViewById(R.id.setting_id);
        tabUnreadViews[0] = (TextView) findViewById(R.id.dear_unread_id);
        tabUnreadViews[1] = (TextView) findViewById(R.id.show_unread_id);
        tabUnreadViews[2] = (TextView) findViewById(R.id.report_unread_id);
        tabUnreadViews[3] = (TextView) findViewById(R.id.setting_unread_id);
        // The loop expects all four tab buttons and four badge views in the layout; every badge
        // starts hidden.
        for (int i = 0; i < tabButtons.length; i++) {
            tabButtons[i].setOnClickListener(this);
            tabButtons[i].setSoundEffectsEnabled(false);
            tabUnreadViews[i].setVisibility(View.INVISIBLE);
        }
        // Sets currentTab to a real tab id before anything compares against it.
        selectTab(R.id.dear_id);


        AmrPlayer.getOrCreate(this, mainHandler);
        // 如果没有登录用户，就跳转到启动界面
        MyApplication.setUserName(UserAccount.getInstance(this).getUsername());
        // A missing or empty username means no login: open the start scene and stop. onDestroy
        // still runs later and skips the receiver, which is still null.
        if (CommonUtils.isNullOrText(MyApplication.getUserName())) {
            Navigator.openStartScene(this);
            finish();
            return;
        }
        // The database key is username plus followed baby, matching fetchDearList; tables 1, 2 and
        // 3 are then created for that baby.
        DatabaseHelper helper = DatabaseHelper.getInstance(this, "babyPlan.db3", null, 3, UserAccount.getInstance(this).getUsername() + UserAccount.getInstance(this).getRegardBaby());
        Log.i(TAG, "--------Database-version = " + helper.getReadableDatabase().getVersion());
        helper.createTable(UserAccount.getInstance(this).getRegardBaby(), 1);
        helper.createTable(UserAccount.getInstance(this).getRegardBaby(), 2);
        helper.createTable(UserAccount.getInstance(this).getRegardBaby(), 3);
        // Disk image cache under the cache root, capped at 200 * 1024 * 1024 = 209,715,200 bytes,
        // storing PNG at quality 100.
        ImageCacheManager.getInstance().init(this, CacheStorage.DISK, MyApplication.getCacheRoot(), "imgCache",
                200 * 1024 * 1024, Bitmap.CompressFormat.PNG, 100);

        UserAccount user = UserAccount.getInstance(this);
        account = user.getUsername();
        babyId = user.getRegardBaby();

        initPages();

        // 检测更新
        remindManager.checkUpdate(false);

        active = true;
        startBackgroundSync();
        String headerFile = CommonUtils.buildHeadImageName(MyApplication.getHeadCacheDir(), UserAccount.getInstance(this).getUsername());
        // The avatar is downloaded to the head cache file named after the username, and loadAvatar
        // then shows it through ImageLoader.
        BabyApi.getInstance(this).downloadAvatar(user.getAvatarUrl(), headerFile, new HeadPicDownloadCallback(this));
        loadAvatar();

        // Further data loading is delayed by 3000 ms on the main handler, after the first layout.
        mainHandler.postDelayed(new MainDataLoadTask(this), 3000);

        // Four actions from this application ask for a refresh of conversations, personal info,
        // the followed baby, or the roster.
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.dralatro.Q.babyplan.ACTION_REFRESH_CONVERSATION");
        filter.addAction("com.dralatro.Q.babyplan.ACTION_REFRESH_PERSONAL");
        filter.addAction("com.dralatro.Q.babyplan.ACTION_REFRESH_REGARD");
        filter.addAction("com.dralatro.Q.babyplan.RELOAD_ROSTER");
        dataReceiver = new MainRefreshReceiver(this);
        registerReceiver(dataReceiver, filter);
    }

    /**
     * Clears the active flag and removes the service listener; AmrPlayer is released when present.
     * The API client and image cache are released only when getPaused() is true.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();

        Log.w(TAG, "------------------onDestroy");

        active = false;

        if (app.getService() != null) {
            app.getService().removeListener(Main.class.toString());
        }

        if (AmrPlayer.getInstance() != null) {
            AmrPlayer.getInstance().release();
        }

        if (getPaused()) {
            BabyApi.getInstance(this).release();
            ImageCacheManager.getInstance().release();
        }

        // The receiver is nulled after unregistering, so it is never unregistered twice; it is
        // still null when onCreate returned early.
        if (dataReceiver != null) {
            unregisterReceiver(dataReceiver);
            dataReceiver = null;
        }
    }

    /**
     * The menu key opens the exit dialog, with the shared handler and codes 5 and 0, and consumes
     * the event; other keys go to the superclass.
     */
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        boolean result = false;
        switch (keyCode) {
            case KeyEvent.KEYCODE_MENU:
                new ExitDialog(this, R.layout.dialog_main, R.style.mdialog, mainHandler, 5, 0).show();
                result = true;
                break;

            default:
                result = super.onKeyUp(keyCode, event);
                break;
        }
        return result;
    }

    @Override
    protected void onPause() {
        super.onPause();
        Log.w(TAG, "------------------onPause");
        // Ends the "playTime" timing event that onResume begins, so each visible period is
        // measured once.
        StatService.trackCustomEndEvent(this, "playTime", "Main");
        stopShowLoading();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    /**
     * On each return to the foreground it starts timing, asks the service to reconnect and resume
     * syncing, or reports a disconnect (-1) when there is no service.
     */
    @Override
    protected void onResume() {
        super.onResume();
        Log.w(TAG, "------------------onResume");

        StatService.trackCustomBeginEvent(this, "playTime", "Main");

        if (app.getService() != null) {
            app.getService().retryConnection();
            app.getService().resumeSync();
        } else {
            onResult(-1, "服务没有启动");
        }

        // The flag is cleared before refreshing, so one request leads to exactly one fetch and
        // sync.
        if (pendingRefresh) {
            pendingRefresh = false;
            fetchDearList();
            startBackgroundSync();
        }
    }
}
