/*
 * Holds a sound row's icon and status images, its title text and its check-box action, referencing
 * its ShowAdapter.
 */
package com.dralatro.Q.babyplan.adapter;

import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

class SoundItemHolder {
	final ShowAdapter adapter;
	ImageView iconView, statusView;
	TextView titleView;
	CheckBox actionView;

	SoundItemHolder(ShowAdapter adapter) {
		this.adapter = adapter;
	}
}
