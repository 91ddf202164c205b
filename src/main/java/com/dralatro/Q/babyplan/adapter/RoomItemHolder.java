package com.dralatro.Q.babyplan.adapter;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkRoundImageView;

/**
 * Holds a RosterAdapter group row's views: section header, container, avatar, name and the no-tip
 * marker. getView stores it on the row under the head0 tag key so recycled rows skip the view
 * lookups.
 */
class RoomItemHolder {
    LinearLayout titleContainer;
    TextView titleName;
    LinearLayout container;
    NetworkRoundImageView avatar;
    TextView name;
    ImageView noTip;
    final RosterAdapter adapter;

    RoomItemHolder(RosterAdapter adapter) {
        this.adapter = adapter;
    }
}
