/*
 * Forwards an ActionCallback's onAction to exitActivity on the SearchBabyAccount screen it was
 * built with.
 */
package com.dralatro.Q.babyplan.ui;

import com.dralatro.Q.babyplan.widget.ActionCallback;

class SearchBabyAccountSlidListener implements ActionCallback {

    final SearchBabyAccount activity;

    SearchBabyAccountSlidListener(SearchBabyAccount activity) {
        this.activity = activity;
    }

    @Override
    public void onAction() {
        activity.exitActivity();
    }
}
