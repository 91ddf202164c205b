/*
 * Shows a pull-to-refresh list of learning reports (type 1) or test reports (type 2) for the child
 * phone the user follows, chosen by the "reportListType" extra; any other type finishes at once.
 * onCreate fills the list from reports stored locally through ReportManager and then calls
 * completeRefresh on the list. onPullDown asks the server for the newest 20 reports, and
 * onLoadMore asks for 20 more starting from the last shown report's time. Replies go to
 * ReportMessageCallback with ask type 1 for refresh and 2 for load more, and a receiver listens
 * for report-deletion broadcasts while the screen exists.
 */
package com.dralatro.Q.babyplan.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.List;

import com.dralatro.Q.babyplan.adapter.ReportAdapter;
import com.dralatro.Q.babyplan.db.PullDownLayout;
import com.dralatro.Q.babyplan.db.PullDownListView;
import com.dralatro.Q.babyplan.db.PullDownListener;
import com.dralatro.Q.babyplan.db.Report;
import com.dralatro.Q.babyplan.db.ReportManager;
import com.dralatro.Q.babyplan.db.UserAccount;
import com.dralatro.Q.babyplan.util.CommonUtils;
import com.dralatro.Q.babyplan.widget.MyButton;
import com.dralatro.Q.babyplan.widget.SlidReturnLayout;
import com.dralatro.Q.api.BabyApi;
import com.dralatro.Q.babyplan.MyApplication;
import com.dralatro.Q.babyplan.R;

/**
 * 显示学习报告和测试报告列表的类
 * 
 */
public class ReportListScene extends BaseActivity implements View.OnClickListener, PullDownListener {

	/**
	 * Tag for every log line here: "lqn-" followed by the class name.
	 */
	static final String logTag = "lqn-"
			+ ReportListScene.class.getSimpleName();
	private MyApplication app;
	
	private MyButton backButton;
	private TextView titleText;
	private MyButton menuButton;
	/**
	 * Created only when a followed child phone exists.
	 */
	ReportManager dataManager;
	
	PullDownLayout pullDownList;
    private PullDownListView scrollList;

	/**
	 * Stays 0 until onCreate reads the intent; only 1 and 2 lead to loading.
	 */
	int reportType = 0;
	/**
	 * These stay empty unless onCreate runs the type 1 or 2 branch; displayName is the phone
	 * unless a cached nickname replaces it.
	 */
	private String userName = "";
    private String userPhone = "";
    private String displayName = "";
    /**
     * Null when no child is followed, so onLoadMore checks it before paging.
     */
    ReportAdapter adapter;
	ImageView noDataImage;
	private ReportReceiver receiver;
	@SuppressLint("HandlerLeak")
	Handler handler = new ReportListHandler(this);

	/**
	 * Forwards the paging arguments; askType goes only to the callback, and showType is always the
	 * current reportType.
	 */
	private void loadReports(long time, int itemCount, int askType, int showType) {
        BabyApi.getInstance(ReportListScene.this).getShowMessages(time, showType, itemCount, userName, userPhone, new ReportMessageCallback(this, askType));
	}
	
	final void closeWithAnimation(){
		this.finish();
		overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
	}
	
	@Override
	public void onPullDown(int list) {
		// 333 is the id this screen gives its PullDownLayout and adapter, so events carrying
		// another id are ignored.
		if (list == 333) { // PullDownListView 被下拉
			if (reportType == 1 || reportType == 2) {
				// Time 0, 20 items, ask type 1.
				loadReports(0, 20, 1, reportType);
			}
		}		
	}
	
	@Override
	public void onLoadMore(int list) {
		if (list == 333) {
			if (reportType == 1 || reportType == 2) {
				if (adapter != null && adapter.getReports() != null) {
					try { // 加载更多的报告
						// The last item's time is the paging cursor; with an empty list get(-1)
						// throws and control falls to the catch.
						long time = ((Report) adapter.getReports().get(adapter.getReports().size() - 1)).getTime();
						loadReports(time, 20, 2, reportType);
					} catch (Exception e) {
						// No request is sent on failure, so the footer must be reset here rather
						// than by a reply.
						pullDownList.resetFooter(); // 恢复footView的占位高度
					}
				}
			}
		}
	}

	@Override
	public void onBackPressed() { // 按下BACK键时，退出当前的Activity
			closeWithAnimation();
	}

	@Override
	public void onClick(View v) { // 仅响应返回键的点击事件
		if (!isClickAllowed()) {
			return;
		}
		switch (v.getId()) {
		case R.id.returnBtn:
			closeWithAnimation();
			break;
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.w(logTag, "--------------------------onCreate");
        app = (MyApplication) getApplication();
        // Server URLs are configured before any request is made.
        app.configServerUrls();
        
        Intent intent = getIntent(); // 通过Intent传递过来的参数 来获取要显示的报告类型
        reportType = intent.getIntExtra("reportListType", 0);
        switch (reportType) {
        case 1: // 显示学习报告
        case 2: // 显示测试报告
        	UserAccount user = UserAccount.getInstance(this);
            userName = user.getUsername(); // 获取用户名
            userPhone = user.getRegardBaby(); // 获取用户关注的孩子的phone
            displayName = userPhone;
            if (app != null && !CommonUtils.isNullOrText(userPhone)) {
            	// The nickname cache key is the phone followed by the server name, so one phone
            	// can have different nicknames on different servers.
            	String overKey = userPhone + CommonUtils.getServerAtName(this);
            	String overNick = app.getCachedNickname(this, overKey);
            	if (!CommonUtils.isNullOrText(overNick)) {
            		displayName = overNick;
            	}
            }
            
            setContentView(R.layout.common_holder);
            backButton = (MyButton) findViewById(R.id.returnBtn);
    		backButton.setOnClickListener(this);
    		backButton.setStateBackground(R.drawable.back0, R.drawable.back1);

    		titleText = (TextView) findViewById(R.id.title_text);
    		
    		menuButton = (MyButton) findViewById(R.id.menuBtn);
    		menuButton.setOnClickListener(this);
    		menuButton.setStateBackground(R.drawable.menu0, R.drawable.menu1);
    		menuButton.setVisibility(View.INVISIBLE);
    		
    		RelativeLayout holder = (RelativeLayout) findViewById(R.id.holder);
    		LayoutInflater inflater = LayoutInflater.from(this);
            View root = inflater.inflate(R.layout.reportlist_scene, null, false);
            holder.addView(root);
            
            RelativeLayout rel = (RelativeLayout) root.findViewById(R.id.report_layout_id);
    		pullDownList = new PullDownLayout(this, 333);
    		rel.addView(pullDownList);
    		
    		if (reportType == 1) {
    			titleText.setText(getString(R.string.learn_report));
    		} else if (reportType == 2) {
    			titleText.setText(getString(R.string.exam_report));
    		}
    		noDataImage = (ImageView) root.findViewById(R.id.nodata_id);
    		noDataImage.setVisibility(View.INVISIBLE);
    		pullDownList.setOnPullDownListener(this);
    		pullDownList.hideFooter();
            scrollList = pullDownList.getScrollOverListView();
            scrollList.setDividerHeight(0);
            
            // With no followed child the list is hidden and the matching "no regard" image is
            // shown; no manager, adapter or request is created.
            if (CommonUtils.isNullOrText(userPhone)) { // 没有关注孩子账号
            	pullDownList.setVisibility(View.INVISIBLE);
            	if (reportType == 1) {
        			noDataImage.setBackgroundResource(R.drawable.no_regard_learnreport);
        		} else if (reportType == 2) {
        			noDataImage.setBackgroundResource(R.drawable.no_regard_examreport);
        		} 
                noDataImage.setVisibility(View.VISIBLE);
            } else {
            	// With a child, the "no report" image is chosen now but stays invisible.
            	if (reportType == 1) {
        			noDataImage.setBackgroundResource(R.drawable.no_learnreport);
        		} else if (reportType == 2) {
        			noDataImage.setBackgroundResource(R.drawable.no_examreport);
        		}
            	dataManager = new ReportManager(this, MyApplication.getDownloadDir());
                // Locally stored reports are shown first; completeRefresh() then starts the refresh
                // from the server (onPullDown).
                List<Report> reports = dataManager.loadReports(0, null, reportType);
                // The adapter receives the same 333 id together with the phone and display name.
                adapter = new ReportAdapter(app, this, reports, 333, reportType, userPhone, displayName);
                scrollList.setAdapter(adapter);
                scrollList.setListAdapter(adapter);
                pullDownList.completeRefresh();
            }
            
            SlidReturnLayout slid = (SlidReturnLayout) findViewById(R.id.slidreturn_layout);
            slid.setSlidReturn(new ReportListRetryListener(this));
            
    		IntentFilter filter = new IntentFilter(); // 广播过滤器类 ，主要用于接受本应用程序发出的广播消息
            filter.addAction("com.dralatro.Q.babyplan.ACTION_DELETE_REPORT"); // 收到要删除某个报告消息
            receiver = new ReportReceiver(this); // 接收删除报告的广播
            // Registered only in this branch, so for other types receiver stays null.
            registerReceiver(receiver, filter);
    		break;
    	// Type 3 and unknown types finish before any layout is set.
    	case 3:
    		finish();
    		break;
    	default:
    		finish();
    		break;
    	}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		Log.w(logTag, "-----------------------onDestroy");
		
		try {
			// The null check covers types that never registered; any exception is swallowed, and
			// clearing the field keeps a later call from unregistering twice.
			if (receiver != null) {
	        	unregisterReceiver(receiver);
	        	receiver = null;
	        }
        } catch (Exception e) {
        	
        }
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		Log.w(logTag, "------------------onPause");
	}

	@Override
	protected void onResume() {
		super.onResume();
		Log.w(logTag, "-----------------------onResume");
	}
}
