/*
 * Action callback that closes the search-and-add-friends screen with its exit animation.
 */
package com.dralatro.Q.babyplan.ui;

import com.dralatro.Q.babyplan.widget.ActionCallback;

class SearchRetryListener implements ActionCallback {

    final SearchAndAddFriends friends;

    SearchRetryListener(SearchAndAddFriends friends) {
        this.friends = friends;
    }

    @Override
    public void onAction() {
        friends.exitWithAnimation();
    }
}
