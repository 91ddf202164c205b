package com.dralatro.Q.babyplan.adapter;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * View references for one suggestion row, cached for view reuse.
 */
class SuggestionItemHolder {
	final AutoCompleteAdapter adapter;
	TextView textView;
	ImageView deleteButton;

	SuggestionItemHolder(AutoCompleteAdapter adapter) {
		this.adapter = adapter;
	}
}
