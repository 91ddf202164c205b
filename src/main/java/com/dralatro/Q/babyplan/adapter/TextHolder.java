/*
 * Holds one text view of a ShowAdapter row.
 */
package com.dralatro.Q.babyplan.adapter;

import android.widget.TextView;

class TextHolder {
	final ShowAdapter adapter;
	TextView textView;

	TextHolder(ShowAdapter adapter) {
		this.adapter = adapter;
	}
}
