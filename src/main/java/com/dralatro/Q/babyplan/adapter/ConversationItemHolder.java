/*
 * Caches one conversation row's views so rebinding reuses them without fresh lookups.
 */
package com.dralatro.Q.babyplan.adapter;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

class ConversationItemHolder {

    LinearLayout container;
    ImageView thumb;
    TextView nameText, timeText, messageText, unreadText;

}
