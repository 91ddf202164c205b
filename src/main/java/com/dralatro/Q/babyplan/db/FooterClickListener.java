/*
 * Starts a load-more when the PullDownLayout footer is tapped and no load is running. It sets
 * loading, shows the loading text and spinner, and calls onLoadMore with the position fixed at
 * construction.
 */
package com.dralatro.Q.babyplan.db;

import android.view.View;

class FooterClickListener implements View.OnClickListener {
	 final PullDownLayout owner;
	 private final int position;

	FooterClickListener(PullDownLayout owner, int position) {
		this.owner = owner;
		this.position = position;
	}

	@Override
	public void onClick(View v) {
		if (!owner.loading) {
			owner.loading = true;
			owner.footerText.setText("正在加载...");
			owner.loadingBar.setVisibility(View.VISIBLE);
			owner.listener.onLoadMore(position);
		}
	}
}
