/*
 * Click handler that loads the remind manager if it is still null, asks it to check for an update,
 * and hides the first entries of settingNewIcons and settingContentViews.
 */
package com.dralatro.Q.babyplan.ui;

import android.util.Log;
import android.view.View;

class VersionLayoutClickListener implements View.OnClickListener {

    final Main main;

    VersionLayoutClickListener(Main act) {
        this.main = act;
    }

    @Override
    public void onClick(View view) {
        Log.i(Main.TAG, "--------versionLayout" + view.getId());
        if (this.main.remindManager == null) {
            main.loadRemind();
        }
        main.remindManager.checkUpdate(true);
        main.settingNewIcons[0].setVisibility(View.INVISIBLE);
        main.settingContentViews[0].setVisibility(View.INVISIBLE);
    }

}
