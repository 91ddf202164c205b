/*
 * Holds a row's check box, icon, image and label views, with a reference to its ShowAdapter.
 */
package com.dralatro.Q.babyplan.adapter;

import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

class CheckableItemHolder {
	final ShowAdapter adapter;
	CheckBox checkBox;
	ImageView iconView, imageView;
	TextView labelView;

	CheckableItemHolder(ShowAdapter adapter) {
		this.adapter = adapter;
	}
}
