/*
 * No-op PullDownListener that PullDownLayout installs by default, until setOnPullDownListener
 * replaces it.
 */
package com.dralatro.Q.babyplan.db;

class EmptyPullDownListener implements PullDownListener {
	final PullDownLayout owner;
	EmptyPullDownListener(PullDownLayout owner) {
		this.owner = owner;
	}
	@Override
	public void onPullDown(int position) {}
	@Override
	public void onLoadMore(int position) {}
}
