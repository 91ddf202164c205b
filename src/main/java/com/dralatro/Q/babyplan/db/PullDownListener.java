/*
 * Callbacks PullDownLayout fires for a pull-to-refresh and for a load-more request.
 */
package com.dralatro.Q.babyplan.db;

public interface PullDownListener {
	void onPullDown(int position);
	void onLoadMore(int position);
}
