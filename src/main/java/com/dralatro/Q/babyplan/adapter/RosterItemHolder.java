/*
 * Holds a RosterAdapter friend row's views: section header, container, avatar and name, tagged on
 * the row under the head1 key for reuse.
 */
package com.dralatro.Q.babyplan.adapter;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

class RosterItemHolder {
    LinearLayout titleContainer;
    TextView titleName;
    LinearLayout container;
    ImageView avatar;
    TextView name;
    final RosterAdapter adapter;

    RosterItemHolder(RosterAdapter adapter) {
        this.adapter = adapter;
    }
}
