/*
 * Keeps Main's tab selection in step with the pager. Each newly selected page index is turned into
 * a tab id and passed to onTabSelected.
 */
package com.dralatro.Q.babyplan.ui;

import android.support.v4.view.ViewPager;

import com.dralatro.Q.babyplan.R;

class MainPageChangeListener implements ViewPager.OnPageChangeListener {
    final Main main;
    MainPageChangeListener(Main main) {
        this.main = main;
    }
    @Override
    public void onPageSelected(int page) {
        // Pages 0, 1 and 2 select the dear, show and report tabs. Any other index, 3 included,
        // selects settings.
        if (page == 0) {
            main.onTabSelected(R.id.dear_id);
        } else if (page == 1) {
            main.onTabSelected(R.id.show_id);
        } else if (page == 2) {
            main.onTabSelected(R.id.report_id);
        } else {
            main.onTabSelected(R.id.setting_id);
        }
    }

    /**
     * Scroll progress and scroll-state changes are ignored, so only a completed page selection
     * moves the tab.
     */
    @Override
    public void onPageScrolled(int page, float offset, int offsetPixels) {}

    @Override public void onPageScrollStateChanged(int state) {}
}
