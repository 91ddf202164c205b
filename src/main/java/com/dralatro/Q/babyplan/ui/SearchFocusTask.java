/*
 * Runnable that focuses the search account field, then asks Navigator.showSoftInput2 to show the
 * soft keyboard for it.
 */
package com.dralatro.Q.babyplan.ui;

import com.dralatro.Q.babyplan.dialogs.Navigator;

class SearchFocusTask implements Runnable {

    final SearchAndAddFriends friends;

    SearchFocusTask(SearchAndAddFriends friends) {
        this.friends = friends;
    }

    @Override
    public void run() {
        friends.accountInput.requestFocus();
        Navigator.showSoftInput2(friends.accountInput, friends);
    }
}
