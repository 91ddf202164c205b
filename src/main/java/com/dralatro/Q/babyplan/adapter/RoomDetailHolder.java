/*
 * Holds one RoomDetailAdapter row's name text, avatar and avatar button; getView stores it as a
 * view tag under the head0 key for reuse.
 */
package com.dralatro.Q.babyplan.adapter;

import android.widget.TextView;

import com.android.volley.toolbox.NetworkRoundImageView;

class RoomDetailHolder {
    TextView nameView;
    NetworkRoundImageView thumb;
    NetworkRoundImageView thumbButton;
    final RoomDetailAdapter adapter;

    RoomDetailHolder(RoomDetailAdapter roomDetailAdapter) {
        adapter = roomDetailAdapter;
    }
}
