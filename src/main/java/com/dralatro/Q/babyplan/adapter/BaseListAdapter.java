package com.dralatro.Q.babyplan.adapter;

import android.widget.BaseAdapter;

/**
 * Common base of the app's list adapters. PullDownListView reports its scroll state (0 idle, 1
 * moving) and its pull-refresh state through the setters.
 */
public abstract class BaseListAdapter extends BaseAdapter {

    protected int scrollState;
    protected int refreshState;

    public void setScrollState(int state) {
        scrollState = state;
    }

    public void setRefreshState(int state) {
        refreshState = state;
    }
}
