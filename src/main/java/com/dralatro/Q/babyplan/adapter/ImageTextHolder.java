/*
 * Holds a row's icon, status and action images and its title text, referencing its ShowAdapter.
 */
package com.dralatro.Q.babyplan.adapter;

import android.widget.ImageView;
import android.widget.TextView;

class ImageTextHolder {
	final ShowAdapter adapter;
	ImageView iconView, statusView, actionView;
	TextView titleView;

	ImageTextHolder(ShowAdapter adapter) {
		this.adapter = adapter;
	}
}
