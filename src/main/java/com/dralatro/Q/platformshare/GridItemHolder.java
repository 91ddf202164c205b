/*
 * Caches the three child views of one inflated grid item, so ShareGridAdapter.getView can reuse
 * them through the view's tag.
 */
package com.dralatro.Q.platformshare;

import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dralatro.Q.babyplan.widget.MyImageButton;

class GridItemHolder {
	final ShareGridAdapter adapter;
    MyImageButton imageButton;
    TextView      textView;
    RelativeLayout layout;

	GridItemHolder(ShareGridAdapter adapter) {
		this.adapter = adapter;
	}
}
