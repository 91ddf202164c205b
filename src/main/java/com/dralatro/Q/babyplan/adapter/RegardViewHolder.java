/*
 * Holds the child views of one regardlist_item row, so RegardAdapter can rebind a recycled row
 * without looking them up again.
 */
package com.dralatro.Q.babyplan.adapter;

import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 关注列表的列表项
 *
 */
class RegardViewHolder {
	LinearLayout itemLayout;
    ImageView thumb;
    TextView accountText;
    TextView nicknameText;
    ImageView regardNowIcon;
    Button deleteButton;  	
    LinearLayout addLayout;
    ImageView addIcon; 
}
