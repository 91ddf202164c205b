/*
 * Caches the views of one chat list row so ChatListAdapter can rebind recycled rows without
 * looking views up again; the adapter fills and reads these fields.
 */
package com.dralatro.Q.babyplan.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkRoundImageView;

class ConversationViewsHolder {

	/**
	 * Back-reference to the owning adapter; no code in this class reads it.
	 */
	final ChatListAdapter controller;

	NetworkRoundImageView avatarSmall, avatarLarge, avatarView;
	RelativeLayout rightLayout, contentLayout;
	TextView nameText, timeText, messageText, subtitleText, countText;
	ImageView arrowIcon, avatarIcon, avatarBadge, statusIcon, iconNew, iconRegard, iconStatus;
	View divider, titleRow, footerView, bottomView, topView, separator;

	TextView extraText, extraAlt, titleText, hintText, hintAlt;
	ProgressBar loadingBar, secondLoadingBar;
	NetworkRoundImageView avatarAlt;
	ImageView muteIcon;
	ImageView iconRoom;
	ImageView badgeIcon;

	ConversationViewsHolder(ChatListAdapter adapter) {
		this.controller = adapter;
	}

}
