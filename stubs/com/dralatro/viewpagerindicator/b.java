// Own view package (its source is not in the tree): a page indicator bound to a ViewPager, under
// its obfuscated name.
package com.dralatro.viewpagerindicator;

import android.support.v4.view.ViewPager;

public interface b {
    void setViewPager(ViewPager pager);
}
