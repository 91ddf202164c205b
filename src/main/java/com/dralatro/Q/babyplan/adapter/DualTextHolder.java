/*
 * Holds a row's avatar, badge, name and time views, with a reference to its ShowAdapter.
 */
package com.dralatro.Q.babyplan.adapter;

import android.widget.ImageView;
import android.widget.TextView;

class DualTextHolder {
	final ShowAdapter adapter;
	ImageView avatarView;
	ImageView badgeView;
	TextView nameView;
	TextView timeView;

	DualTextHolder(ShowAdapter adapter) {
		this.adapter = adapter;
	}
}
