// Own view package (its source is not in the tree): told when a PullToRefreshListView is pulled
// past its top (or, with the footer enabled, its bottom) to load more rows.
package com.dralatro.pulltorefresh;

public interface OnRefreshListener {
    void onMessageSynced();
}
