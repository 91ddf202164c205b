/*
 * A click opens the search-and-add-friends screen through Navigator, passing false; unlike the
 * mode listeners, it leaves resumed unchanged.
 */
package com.dralatro.Q.babyplan.ui;

import android.view.View;

import com.dralatro.Q.babyplan.dialogs.Navigator;

class MainToggleClickListener implements View.OnClickListener {
    final Main main;
    MainToggleClickListener(Main main) {
        this.main = main;
    }
    @Override
    public void onClick(View v) {
        Navigator.openSearchAndAddFriends(main, false);
    }
}
