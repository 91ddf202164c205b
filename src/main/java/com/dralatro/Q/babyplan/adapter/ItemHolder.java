/*
 * Plain holder for one ReportAdapter row's title, picture, icon and container views, plus the
 * adapter it belongs to.
 */
package com.dralatro.Q.babyplan.adapter;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

class ItemHolder {
    final ReportAdapter fragment;
    TextView titleView;
    ImageView picView;
    ImageView icon;
    LinearLayout container;

    ItemHolder(ReportAdapter fragment) {
        this.fragment = fragment;
    }
}
