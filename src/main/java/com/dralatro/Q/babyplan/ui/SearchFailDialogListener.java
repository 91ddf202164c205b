/*
 * Confirm callback for the search-failure dialog: it dismisses spareDialog and sets it to null, so
 * SearchFriendsHandler builds a new dialog on the next failure.
 */
package com.dralatro.Q.babyplan.ui;

import com.dralatro.Q.babyplan.listener.NoOpCallback;

class SearchFailDialogListener extends NoOpCallback {

    final SearchFriendsHandler handler;

    SearchFailDialogListener(SearchFriendsHandler handler) {
        this.handler = handler;
    }

    @Override
    public void onConfirm() {
        if (handler.friends.spareDialog != null) {
            handler.friends.spareDialog.dismiss();
            handler.friends.spareDialog = null;
        }
    }
}
