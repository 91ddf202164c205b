package com.dralatro.Q.babyplan.ui;

import android.view.View;

import com.dralatro.Q.babyplan.dialogs.DialogActionListener;

class MainDialogListener implements DialogActionListener {

    final Main main;

    MainDialogListener(Main act) {
        this.main = act;
    }

    @Override
    public void onCheckFinished() {

    }

    @Override
    public void onForcedExit() {
        // Marks the app as left (onDestroy then releases the API and image cache) and closes, the
        // same steps MainHandler takes for message 204.
        boolean logout = true;
        main.setPaused(logout);
        main.finish();
    }

    @Override
    public void onPrepared() {
        // Each array is null-checked separately before its index-0 view is shown.
        if (main.settingNewIcons != null) {
            main.settingNewIcons[0]
                    .setVisibility(View.VISIBLE);
        }
        if (main.settingContentViews != null) {
            main.settingContentViews[0]
                    .setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onShown() {

    }

}
