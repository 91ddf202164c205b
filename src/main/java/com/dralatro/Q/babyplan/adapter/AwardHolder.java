package com.dralatro.Q.babyplan.adapter;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * View references for an award row, cached for view reuse.
 */
class AwardHolder {
	final ShowAdapter adapter;
	ImageView iconView, statusView;
	TextView titleView;

	AwardHolder(ShowAdapter adapter) {
		this.adapter = adapter;
	}
}
