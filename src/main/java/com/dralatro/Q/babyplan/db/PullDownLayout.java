/*
 * Wraps a PullDownListView with a tappable load-more footer and forwards refresh and load-more
 * requests, with this layout's position, to a PullDownListener. The list reports gestures through
 * the GestureHandler methods. handleKey starts a load only when hasMore and enabled are set and
 * loading is clear, and handleTouchUp fires onPullDown when the list has a refresh pending.
 * Callers end a load with resetFooter and a refresh with refreshListView; both are posted through
 * PullDownHandler, which, like FooterClickListener, also writes the package-visible loading flag.
 */
package com.dralatro.Q.babyplan.db;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dralatro.Q.babyplan.R;

public class PullDownLayout extends LinearLayout implements GestureHandler{

	private LinearLayout footerView;
	PullDownListView listView;
	TextView footerText;
	ProgressBar loadingBar;
	PullDownListener listener;
	/**
	 * True from the start of a load-more until resetFooter's message clears it. While it is set,
	 * neither a footer tap nor handleKey starts another load.
	 */
	boolean loading;
	private boolean hasMore;
	private float lastTouchY;
	private boolean touchMoved;
	/**
	 * Set by handleFocus. handleKey clears it when it starts a load, so another handleFocus(true)
	 * is needed before handleKey can load again.
	 */
	private boolean enabled;
	private boolean footViewShown;
	private Handler handler = new PullDownHandler(this);
	private String tag = "jdoe-PullDownLayout";
	private int position = -1;
	
	public PullDownLayout(Context context, int position) {
		super(context);
		initLayout(context, position);
	}
	
	private void initLayout(Context context, int pos){
		position = pos;
		this.setOrientation(LinearLayout.VERTICAL);
		this.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		
		footerView = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.pulldown_footer, null);
		footerText = (TextView) footerView.findViewById(R.id.pulldown_footer_text);
        loadingBar = (ProgressBar) footerView.findViewById(R.id.pulldown_footer_loading);
        footerView.setOnClickListener(new FooterClickListener(this, pos));
        
		listView = new PullDownListView(context);
		listView.setOnScrollOverListener(this);
		listView.setCacheColorHint(0);
		listView.setLastUpdateTime(pos);
		this.addView(listView,-1,-1);
		listener = new EmptyPullDownListener(this);
		listView.addFooterView(footerView);
	}
	
	/**
	 * last counts the visible rows without footers. With first visible 0, last visible 9 and one
	 * footer, last is 9; with 21 rows including that footer, count is 20, so 9 < 20 returns true.
	 */
	private boolean canLoadMore() {
		int first = listView.getFirstVisiblePosition();
		int last = listView.getLastVisiblePosition()
				-listView.getFooterViewsCount()
				-first + 1;
		int count = listView.getCount() - listView.getFooterViewsCount();
		return last < count;
	}
	
	public void resetFooter() {
		handler.sendEmptyMessage(5);
	}
	
	/**
	 * When hasMore is true, footerHeight goes to the list and the spinner is hidden; when false,
	 * the idle text is restored. Either way, hasMore gates handleKey and is what getFootViewIsShow
	 * reports.
	 */
	public void setFooterState(boolean hasMore, final int footerHeight) {
		if (hasMore) {
			listView.setBottomPosition(footerHeight);
			loadingBar.setVisibility(View.GONE);
		} else {
			footerText.setText("更多信息");
			loadingBar.setVisibility(View.GONE);
		}
		this.hasMore = hasMore;
		this.footViewShown = hasMore;
	}
	
	@Override
	public boolean handleKey(int keyCode) {
		if (hasMore && !loading && enabled) {
			if (canLoadMore()) {
				enabled = false;
				loading = true;
				footerText.setText("正在加载...");
				loadingBar.setVisibility(View.VISIBLE);
				listener.onLoadMore(position);
				return true;
			}
		}
		return false;
	}

	@Override
	public boolean handleTouch(MotionEvent ev) {
		touchMoved = false;
		lastTouchY = ev.getRawY();
		return false;
	}

	@Override
	public boolean handleTouchAt(MotionEvent ev, int offset) {
		return touchMoved || (int) Math.abs(ev.getRawY() - lastTouchY) < 0;
	}

	@Override
	public boolean handleFocus(boolean yes) {
		enabled = yes;
		return false;
	}

	public void refreshListView(){
		handler.sendEmptyMessage(3);
	}

	@Override
	public boolean handleTouchUp(MotionEvent ev, int offset) {
		// Clearing the flag before the callback means one pull fires onPullDown once. The callback
		// receives the gesture offset, whereas completeRefresh passes position.
		if (listView.refreshPending){
			listView.refreshPending = false;
			listener.onPullDown(offset);
		}
		return false;
	}
	
	public void hideFooter() {
		footerView.setVisibility(View.GONE);
		footerText.setVisibility(View.GONE);
		loadingBar.setVisibility(View.GONE);
		setFooterState(false, 1);
	}
	
	public void showFooter() {
		footerView.setVisibility(View.VISIBLE);
		footerText.setVisibility(View.VISIBLE);
		loadingBar.setVisibility(View.VISIBLE);
		setFooterState(true, 1);
	}
	
	public void completeRefresh() {
		listView.startRefreshing();
		if (listView.refreshPending) {
			listView.refreshPending = false;
			listener.onPullDown(position);
		}
	}
	
	public boolean getFootViewIsShow() {
		return footViewShown;
	}

	public ListView getListView() {
		return listView;
	}

	public PullDownListView getScrollOverListView() {
		return listView;
	}

	public void setOnPullDownListener(PullDownListener listener) {
		this.listener = listener;
	}

}
