/*
 * A ListView with a pull-to-refresh header. The header is measured once and hidden above the first
 * row by negative top padding; dragging down from the top reveals it. onTouchEvent moves a state
 * machine through DONE, NORMAL, PULL and REFRESHING, and updateHeader renders each state on the
 * arrow, progress bar and texts. Releasing in PULL, or calling startRefreshing, enters REFRESHING
 * and sets refreshPending; finishRefreshing stores the current time in default SharedPreferences
 * under "updated_at" plus the id and hides the header. setListAdapter and setLastUpdateTime must
 * run before a refresh starts or ends, because updateHeader uses the adapter and finishRefreshing
 * uses the preferences. Touch and scroll-state events also go to a GestureHandler, which may
 * consume overscroll at the list's end.
 */
package com.dralatro.Q.babyplan.db;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dralatro.Q.babyplan.R;
import com.dralatro.Q.babyplan.adapter.BaseListAdapter;

import java.util.Date;

public class PullDownListView extends ListView implements AbsListView.OnScrollListener {
    /**
     * pullEnabled gates header dragging in ACTION_MOVE; bottomEnabled is set true when a refresh
     * begins and false when a release happens in DONE.
     */
    public boolean pullEnabled = true;
    public boolean bottomEnabled = true;
    /**
     * True once the arrow has been flipped on entering PULL, so that dropping back to NORMAL plays
     * the reverse rotation; cleared on every release and on startRefreshing.
     */
    private boolean flipped;
    /**
     * pulling marks a gesture that began, or arrived, with the header row first visible;
     * pullStartY is the view-relative Y at that moment and is the baseline for the pull distance.
     */
    private boolean pulling;
    /**
     * Set to true whenever a refresh begins, either from a release in PULL or from
     * startRefreshing.
     */
    boolean refreshPending;
    /**
     * Number of trailing adapter items left out of the end-of-list test in onTouchEvent; set
     * through setBottomPosition.
     */
    private int bottomPosition;
    private int state;
    /**
     * Measured header height; it is both the hidden offset and the pull threshold after the
     * distance is divided by 3.
     */
    private int headHeight;
    /**
     * Raw screen Y of the previous event; the overscroll deltaY is measured against it, unlike the
     * pull distance, which uses view-relative getY.
     */
    private int lastRawY;
    private int pullStartY;
    /**
     * Suffix of the preference key for the last-update time; stays -1 until setLastUpdateTime.
     */
    private int lastUpdateId = -1;
    /**
     * Cached from onScroll. The header is adapter position 0, so 0 here means the list is at its
     * top.
     */
    private int firstVisibleItem;
    private LinearLayout headView;
    private ImageView arrowImageView;
    private ProgressBar progressBar;
    private TextView tipsTextView;
    private TextView lastUpdatedTextView;
    private BaseListAdapter adapter;
    private RotateAnimation flipAnimation;
    private RotateAnimation reverseAnimation;
    private LayoutInflater inflater;
    private String lastUpdatedText;
    private SharedPreferences preferences;
    private Context context;

    /**
     * 默认的越界滚动监听，不处理任何事件
     */
    private GestureHandler scrollOverListener = new NoOpScrollOverListener(this);

    public PullDownListView(Context context) {
        super(context);
        init(context);
    }

    /**
     * 初始化
     * @param context         上下文
     */
    private void init(Context context) {
        this.context = context;
        // The fully transparent drawable serves as both divider and selector, so rows are
        // separated by a 10 px empty gap and no press highlight is drawn.
        Drawable divider = new ColorDrawable(Color.TRANSPARENT);//全透明的drawable
        divider.setAlpha(0);
        this.setDivider(divider);
        this.setDividerHeight(10);
        this.setCacheColorHint(0);//去掉滚动时的默认黑色背景
        this.setSelector(divider);
        this.setFastScrollEnabled(true);
        setChoiceMode(ListView.CHOICE_MODE_SINGLE);

        // Multi-touch events are not split across children, so one child receives a whole gesture.
        setMotionEventSplittingEnabled(false);

        // This is the hidden bottom of last child the user can scroll to
        this.bottomPosition = 0;

        inflater = LayoutInflater.from(context);
        // Inflated without a parent, so the header has no layout params yet and measureView falls
        // back to MATCH_PARENT by WRAP_CONTENT.
        headView = (LinearLayout) inflater.inflate(R.layout.pull_down_head, null);

        arrowImageView = (ImageView) headView.findViewById(R.id.head_arrowImageView);
        arrowImageView.setMinimumWidth(70);
        arrowImageView.setMinimumHeight(50);
        progressBar = (ProgressBar) headView.findViewById(R.id.head_progressBar);
        tipsTextView = (TextView) headView.findViewById(R.id.head_tipsTextView);
        lastUpdatedTextView = (TextView) headView.findViewById(R.id.head_lastUpdatedTextView);

        // Measured before it is attached, because the height is needed right away to push the
        // header fully above the top.
        measureView(headView);
        headHeight = headView.getMeasuredHeight();
        headView.setPadding(0, -1 * headHeight, 0, 0);
        headView.invalidate();
        // Added as a non-selectable header, which makes it adapter position 0.
        this.addHeaderView(headView, null, false);
        this.setOnScrollListener(this);

        // Rotates the arrow from 0 to -180 degrees about its centre in 250 ms; fillAfter keeps the
        // final angle until clearAnimation. The reverse turn takes 200 ms.
        flipAnimation = new RotateAnimation(0, -180, RotateAnimation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);
        flipAnimation.setInterpolator(new LinearInterpolator());
        flipAnimation.setDuration(250);
        flipAnimation.setFillAfter(true);

        reverseAnimation = new RotateAnimation(-180, 0, RotateAnimation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);
        reverseAnimation.setInterpolator(new LinearInterpolator());
        reverseAnimation.setDuration(200);
        reverseAnimation.setFillAfter(true);

        // Starts in DONE with the header hidden.
        state = STATE_DONE;
    }

    /**
     * 测量头布局的尺寸
     * @param view             需要添加至ListView的头布局
     */
    private void measureView(View view) {
        // With a parent spec of 0 (unspecified), a MATCH_PARENT or WRAP_CONTENT width is measured
        // unconstrained. A positive fixed height is measured exactly; otherwise the height is
        // unspecified, so it wraps the content.
        ViewGroup.LayoutParams params = view.getLayoutParams();
        if (params == null) {
            params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        int width = ViewGroup.getChildMeasureSpec(0, 0, params.width);
        int height = params.height;
        int h;
        if (height > 0) {
            h = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
        } else {
            h = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        }
        view.measure(width, h);
    }

    /**
     * 根据当前的状态改变headView的文字提示
     */
    private void updateHeader() {
        // Rendering only: each case sets views for the state already stored, and only REFRESHING
        // and DONE also change padding and the adapter's refresh flag.
        switch (state) {
            case STATE_PULL:
                arrowImageView.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.GONE);
                tipsTextView.setVisibility(View.VISIBLE);
                lastUpdatedTextView.setVisibility(View.VISIBLE);

                arrowImageView.clearAnimation();
                arrowImageView.startAnimation(flipAnimation);
                tipsTextView.setText("松开刷新");
                break;
            case STATE_NORMAL:
                progressBar.setVisibility(View.GONE);
                tipsTextView.setVisibility(View.VISIBLE);
                lastUpdatedTextView.setVisibility(View.VISIBLE);
                arrowImageView.clearAnimation();
                arrowImageView.setVisibility(View.VISIBLE);

                // The reverse rotation plays only when the arrow was flipped, that is when coming
                // back from PULL; coming from DONE the arrow just appears unrotated.
                if (flipped) {
                    flipped = false;
                    arrowImageView.clearAnimation();
                    arrowImageView.startAnimation(reverseAnimation);
                    tipsTextView.setText("下拉刷新");
                } else {
                    tipsTextView.setText("下拉刷新");
                }
                break;
            case STATE_REFRESHING:
                // Zero padding pins the whole header in view while the refresh runs, and the
                // adapter is told refresh state 1.
                headView.setPadding(0, 0, 0, 0);
                progressBar.setVisibility(View.VISIBLE);
                arrowImageView.clearAnimation();
                arrowImageView.setVisibility(View.GONE);
                tipsTextView.setText("正在刷新...");
                lastUpdatedTextView.setVisibility(View.VISIBLE);
                adapter.setRefreshState(1);
                break;
            case STATE_DONE:
                // Hides the header again with -headHeight padding, restores the arrow image and
                // sets the adapter's refresh state back to 0.
                headView.setPadding(0, -1 * headHeight, 0, 0);
                progressBar.setVisibility(View.GONE);
                arrowImageView.clearAnimation();
                arrowImageView.setImageResource(R.drawable.pull_down_arrow);
                tipsTextView.setText("下拉刷新");
                lastUpdatedTextView.setVisibility(View.VISIBLE);
                adapter.setRefreshState(0);
                break;
            default:
                break;
        }
    }

    /**
     * 根据SharedPreferences中保存的最后一次更新时间来确定显示在headView上的文字内容
     */
    private void showLastUpdated() {
        try {
            // The literal "null" is the default marking a key never saved. If the stored value is
            // not a String, getString throws ClassCastException, which is printed, and the field
            // keeps its previous value.
            this.lastUpdatedText = this.preferences.getString("updated_at" + lastUpdateId, "null");
        } catch (ClassCastException e) {
            e.printStackTrace();
        }
        if (lastUpdatedText.equals("null")) {
            lastUpdatedTextView.setText("暂未更新过");
        } else {
            String s = lastUpdatedText;
            lastUpdatedTextView.setText("上次更新:" + s);
        }
    }

    /**
     * 开始刷新操作
     */
    public void startRefreshing() {
        // The same transition as a release in PULL, triggered from code; pulling and flipped are
        // reset so the next drag takes a fresh baseline.
        this.state = STATE_REFRESHING;
        refreshPending = true;
        updateHeader();
        bottomEnabled = true;
        pulling = false;
        flipped = false;
    }

    public void setListAdapter(BaseListAdapter adapter) {
        this.adapter = adapter;
    }

    /**
     * 更新完成改变headView中的文字提示
     */
    public void finishRefreshing() {
        state = STATE_DONE;
        // Date.toLocaleString formats the current time in the default locale. commit writes
        // synchronously under the key showLastUpdated reads, so a later setLastUpdateTime with the
        // same id shows this time.
        String s = new Date().toLocaleString();
        lastUpdatedTextView.setText("上次更新:" + s);
        this.preferences.edit().putString("updated_at" + lastUpdateId, s).commit();
        updateHeader();
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int totalVisibleItems, int totalItems) {
        this.firstVisibleItem = firstVisibleItem;
    }

    @Override
    public void onScrollStateChanged(final AbsListView view, final int scrollState) {
        switch (scrollState) {
            case OnScrollListener.SCROLL_STATE_IDLE:
                // On becoming idle the adapter gets scroll state 0 and is notified so rows rebind,
                // and the handler gets handleKey. Touch scrolling and flinging both map to scroll
                // state 1.
                adapter.setScrollState(0);
                adapter.notifyDataSetChanged();
                scrollOverListener.handleKey(SCROLL_STATE_IDLE);
                break;
            case OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
                adapter.setScrollState(1);
                break;
            case OnScrollListener.SCROLL_STATE_FLING:
                adapter.setScrollState(1);
                break;
            default:
                break;
        }
    }

    /**
     * 得到listView的STATE(5种状态)
     * @return listView目前状态
     */
    public int getListState() {
        // Returns one of the STATE_ constants declared at the end of the class, 0 to 4.
        return this.state;
    }

    /**
     * 处理下拉刷新及越界滚动的触摸事件
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        final int action = event.getAction();
        final int y = (int) event.getRawY();
        // Cancelled on every event, so no row long-press fires while this view processes touches.
        cancelLongPress();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                // A pull baseline is recorded at ACTION_DOWN only when the header row is first
                // visible; otherwise ACTION_MOVE may set it later.
                if (this.firstVisibleItem == 0) {
                    if (!pulling) {
                        this.pulling = true;
                        this.pullStartY = (int) event.getY();
                    }
                }
                lastRawY = y;
                // If the handler consumes the down event, super.onTouchEvent is skipped for it.
                if (scrollOverListener.handleTouch(event)) {
                    lastRawY = y;
                    return true;
                }
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                // The DONE check comes before NORMAL is turned into DONE, so a drag that did not
                // reach the threshold only hides the header and leaves bottomEnabled unchanged. A
                // release in PULL starts a refresh. REFRESHING and LOADING are left as they are.
                if ((state != STATE_REFRESHING) && (state != STATE_LOADING)) {
                    if (state == STATE_DONE) {
                        bottomEnabled = false;
                    }
                    if (state == STATE_NORMAL) {
                        state = STATE_DONE;
                        updateHeader();
                    }
                    if (state == STATE_PULL) {
                        state = STATE_REFRESHING;
                        refreshPending = true;
                        updateHeader();
                        bottomEnabled = true;
                    }
                }
                // Cleared on every release or cancel, even during a refresh, so each gesture
                // begins without a baseline.
                this.pulling = false;
                this.flipped = false;
                if (scrollOverListener.handleTouchUp(event, lastUpdateId)) {
                    lastRawY = y;
                    return true;
                }

                break;
            case MotionEvent.ACTION_MOVE:
                final int movedY = (int) event.getY();
                if (pullEnabled) {
                    // A pull can begin in the middle of a gesture once the list scrolls back to
                    // its top; the baseline is the finger's position at that moment.
                    if (!pulling && this.firstVisibleItem == 0) {
                        this.pulling = true;
                        this.pullStartY = movedY;
                    }
                    if (state != STATE_REFRESHING && pulling && (state != STATE_LOADING)) {
                        if (state == STATE_PULL) {
                            // Held at the first row while the header is dragged, so the list
                            // itself does not scroll.
                            setSelection(0);
                            // The header follows one third of the finger's travel, with integer
                            // division. With headHeight 60, a 150 px drag gives 50 and stays below
                            // the threshold; 180 px gives 60 and enters PULL.
                            if (((movedY - this.pullStartY) / 3 < headHeight) && (movedY - this.pullStartY > 0)) {
                                state = STATE_NORMAL;
                                updateHeader();
                            } else if (movedY - this.pullStartY <= 0) {
                                state = STATE_DONE;
                                updateHeader();
                            }
                        }
                        if (state == STATE_NORMAL) {
                            setSelection(0);
                            if ((movedY - this.pullStartY) / 3 >= headHeight) {
                                state = STATE_PULL;
                                flipped = true;
                                updateHeader();
                            } else if (movedY - this.pullStartY <= 0) {
                                state = STATE_DONE;
                                updateHeader();
                            }
                        }
                        // A positive distance in DONE moves to NORMAL, so the padding step below
                        // already applies in the same event.
                        if (state == STATE_DONE) {
                            if (movedY - this.pullStartY > 0) {
                                state = STATE_NORMAL;
                                updateHeader();
                            }
                        }
                        if (state == STATE_NORMAL) {
                            // Example with headHeight 60: a 90 px drag gives padding -60 + 30 =
                            // -30, so half the header shows. In PULL the same formula goes above
                            // zero, and a 240 px drag leaves 20 px of space above the header.
                            this.headView.setPadding(0, -1 * this.headHeight + (movedY - this.pullStartY) / 3, 0, 0);
                        }
                        if (state == STATE_PULL) {
                            this.headView.setPadding(0, (movedY - this.pullStartY) / 3 - this.headHeight, 0, 0);
                        }
                    }
                }
                // With no children there is no last row to test, so the event goes straight to
                // super.
                final int visibleCount = getChildCount();
                if(visibleCount == 0) {
                    return super.onTouchEvent(event);
                }
                // getAdapter is the wrapped adapter, whose count includes the header row;
                // bottomPosition trailing items are subtracted.
                int totalCount = getAdapter().getCount() - this.bottomPosition;
                int deltaY = y - lastRawY;
                final int childBottom = getChildAt(visibleCount - 1).getBottom();
                final int listBottom = getHeight() - getPaddingBottom();
                // Despite its name, this holds the first visible position. For example, 5 children
                // starting at position 20 with totalCount 25 count as the end of the list.
                final int last = getFirstVisiblePosition();
                // The handler sees every move with its raw deltaY; consuming it skips both the
                // end-of-list test and super.
                if (scrollOverListener.handleTouchAt(event, deltaY)) {
                    lastRawY = y;
                    return true;
                }
                // At the end with the last child's bottom inside the padded height, an upward
                // finger move (deltaY below 0) may be consumed through handleFocus(true); away
                // from the end the handler gets handleFocus(false).
                if ((visibleCount + last >= totalCount) && (childBottom <= listBottom)) {
                    if (deltaY < 0 && scrollOverListener.handleFocus(true)) {
                        lastRawY = y;
                        return true;
                    }
                } else {
                    scrollOverListener.handleFocus(false);
                }
                break;
            default:
                break;
        }
        // Updated on every path that reaches super, so the next deltaY is measured from this
        // event.
        lastRawY = y;
        return super.onTouchEvent(event);
    }

    /**
     * @param position 列表底部不参与越界判断的条目数
     */
    public void setBottomPosition(int position) {
        // Needs the adapter set with setAdapter, not setListAdapter. Only negative values throw; 0
        // is accepted.
        if (getAdapter() == null) {
            throw new NullPointerException("You must set adapter before setBottonPosition!");
        }
        if (position < 0) {
            throw new IllegalArgumentException("Bottom position must > 0");
        }
        this.bottomPosition = position;
    }

    /**
     * @param status 保存和读取上次更新时间所用的id
     */
    public void setLastUpdateTime(int status) {
        // Loads the default preferences, which finishRefreshing needs, and shows the time stored
        // for this id.
        this.preferences = PreferenceManager.getDefaultSharedPreferences(context);
        this.lastUpdateId = status;
        showLastUpdated();
    }

    /**
     * 设置越界滚动的监听
     *
     * @param listener GestureHandler
     */
    public void setOnScrollOverListener(final GestureHandler listener) {
        this.scrollOverListener = listener;
    }

    /**
     * 只检查参数，不保存位置
     *
     * @param position 顶部位置
     */
    public void setTopPosition(int position) {
        if (getAdapter() == null) {
            throw new NullPointerException("You must set adapter before setTopPosition!");
        }
        if (position < 0) {
            throw new IllegalArgumentException("Top position must > 0");
        }
    }

    /**
     * Values returned by getListState. STATE_LOADING is only compared against here, as a state in
     * which moves and releases leave the header alone.
     */
    private final static int STATE_PULL = 0;
    private final static int STATE_NORMAL = 1;
    private final static int STATE_REFRESHING = 2;
    private final static int STATE_DONE = 3;
    private final static int STATE_LOADING = 4;
}
