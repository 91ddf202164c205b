package com.dralatro.Q.babyplan.ui;

import com.dralatro.Q.babyplan.listener.StatusCallback;

class MainEventListener implements StatusCallback {
    final Main main;
    MainEventListener(Main main) {
        this.main = main;
    }
    @Override
    public void onEvent(int identify, int resId, int status, String markId, Object extra) {
        // Identify 333 is accepted but does nothing. For 334, only status 201 (the detail screen
        // deleted its item) removes the item bound by bindItem from the show list, and only
        // once showAdapter exists.
        if (identify == 333) {
        } else if (identify == 334) {
            if (status == 201 && main.showAdapter != null) {
                main.showAdapter.removeCurrentItem();
            }
        }
    }
}
